/*
 * Keeps ShortString entries in the short_strings table, with insert, lookup by prog and
 * delete-all. Insertion and deletion reuse statements built once in the constructor. Each runs
 * inside a transaction that is marked successful only after the statement returns. get runs a
 * pooled SELECT and turns the first matching row, if any, into a new ShortString.
 */
package air.lovby.room.dao;

import android.database.Cursor;

import air.lovby.room.entity.ShortString;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class ShortStringDaoImpl implements ShortStringDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter<ShortString> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ShortStringDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        // Column order id, prog, value matches the placeholders. A null prog or value is bound as
        // SQL NULL, and an id of 0 is stored as NULL through nullif(?, 0). An existing row in
        // conflict is replaced.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ShortString>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, ShortString shortString) {
                supportSQLiteStatement.bindLong(1, shortString.getId());
                if (shortString.getProg() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, shortString.getProg().intValue());
                }
                if (shortString.getValue() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, shortString.getValue());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `short_strings`(`id`,`prog`,`value`) VALUES (nullif(?, 0),?,?)";
            }
        };
        // Compiled once and shared by every deleteAll call, so each call must acquire it and
        // release it back.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM short_strings";
            }
        };
    }

    @Override
    public void insert(ShortString shortString) {
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful() is called only if the adapter returns normally, and endTransaction() always runs in finally.
            this.insertionAdapter.insert(shortString);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ShortString get(int prog) {
        // Cleared only if the found row's prog column is NULL, so that setProg receives null
        // instead of a number.
        boolean hasProg = true;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM short_strings WHERE prog = ?", 1);
        // The int prog is bound as a long into the single slot.
        acquire.bindLong(1, prog);
        Cursor query = this.database.query(acquire);
        try {
            int idIndex = query.getColumnIndexOrThrow("id");
            int progIndex = query.getColumnIndexOrThrow("prog");
            int valueIndex = query.getColumnIndexOrThrow("value");
            ShortString shortString = null;
            // No matching row returns null; when prog is not unique, the row the cursor yields
            // first wins.
            if (query.moveToFirst()) {
                ShortString entry = new ShortString();
                entry.setId(query.getLong(idIndex));
                if (query.isNull(progIndex)) {
                    hasProg = false;
                }
                // Example: a prog column of 3 becomes Integer 3, and a NULL prog becomes null.
                entry.setProg(hasProg ? Integer.valueOf(query.getInt(progIndex)) : null);
                entry.setValue(query.getString(valueIndex));
                shortString = entry;
            }
            return shortString;
        } finally {
            // The cursor is closed and acquire.release() is called even when reading a column throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteAll() {
        androidx.sqlite.db.SupportSQLiteStatement acquire = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every short_strings row; the affected-row count is not kept.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The delete statement is handed back only after endTransaction(), on both normal and exceptional
            // exit.
            this.deleteStatement.release(acquire);
        }
    }
}

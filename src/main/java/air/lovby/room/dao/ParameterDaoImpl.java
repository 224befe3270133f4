/*
 * Persists name/value Parameter rows in the parameters table and reads them by name or counts
 * them. Two adapters are built up front: an INSERT OR REPLACE inserter and an UPDATE OR ABORT
 * updater keyed by id. insert and insertAll wrap the inserter in a transaction. getByName and
 * count each acquire a pooled query, read the cursor, and release both in finally.
 */
package air.lovby.room.dao;

import android.database.Cursor;

import air.lovby.room.entity.Parameter;
import androidx.room.RoomSQLiteQuery;

public final class ParameterDaoImpl implements ParameterDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter<Parameter> insertionAdapter;
    private final androidx.room.EntityDeletionOrUpdateAdapter<Parameter> updateAdapter;

    public ParameterDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        // Binds id, parameter and value in column order. Null strings become SQL NULL, and an id
        // of 0 reaches the table as NULL through nullif.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Parameter>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, Parameter parameter) {
                supportSQLiteStatement.bindLong(1, parameter.getId());
                if (parameter.getParameter() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, parameter.getParameter());
                }
                if (parameter.getValue() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, parameter.getValue());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `parameters`(`id`,`parameter`,`value`) VALUES (nullif(?, 0),?,?)";
            }
        };
        // Binds four slots. The first three set every column, and the fourth repeats the id as the
        // WHERE key, so the row matching the object's id is rewritten with that same id. OR ABORT
        // stops the statement on a constraint violation.
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Parameter>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, Parameter parameter) {
                supportSQLiteStatement.bindLong(1, parameter.getId());
                if (parameter.getParameter() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, parameter.getParameter());
                }
                if (parameter.getValue() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, parameter.getValue());
                }
                supportSQLiteStatement.bindLong(4, parameter.getId());
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `parameters` SET `id` = ?,`parameter` = ?,`value` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public void insert(Parameter parameter) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(parameter);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(Parameter... parameters) {
        // One transaction covers the whole array, so if one element throws, none of the elements
        // are kept.
        this.database.beginTransaction();
        try {
            // This runs the INSERT OR REPLACE statement for every element. setTransactionSuccessful() is reached
            // only if none of them throws.
            this.insertionAdapter.insert(parameters);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Parameter getByName(String name) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM parameters WHERE parameter = ?", 1);
        // A null name is bound as NULL. Since parameter = NULL is never true in SQL, the query
        // then matches no row and the method returns null.
        if (name == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, name);
        }
        Cursor query = this.database.query(acquire);
        try {
            int idIndex = query.getColumnIndexOrThrow("id");
            int parameterIndex = query.getColumnIndexOrThrow("parameter");
            int valueIndex = query.getColumnIndexOrThrow("value");
            Parameter parameter = null;
            // Only the first matching row is mapped; further rows with the same name are ignored,
            // and no match leaves the result null.
            if (query.moveToFirst()) {
                parameter = new Parameter();
                parameter.setId(query.getLong(idIndex));
                parameter.setParameter(query.getString(parameterIndex));
                parameter.setValue(query.getString(valueIndex));
            }
            return parameter;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM parameters", 0);
        Cursor query = this.database.query(acquire);
        try {
            // COUNT(*) yields a single row even for an empty table, giving 0; the fallback 0
            // covers a cursor with no row.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }
}

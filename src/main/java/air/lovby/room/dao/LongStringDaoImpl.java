package air.lovby.room.dao;

import android.database.Cursor;

import air.lovby.room.entity.LongString;
import d.s.i_2;
import d.s.j_2;

public final class LongStringDaoImpl implements LongStringDao {
    private final d.s.f_2 database;
    private final d.s.c_2<LongString> insertionAdapter;
    private final j_2 deleteStatement;

    public LongStringDaoImpl(d.s.f_2 database) {
        this.database = database;
        this.insertionAdapter = new d.s.c_2<LongString>(database) {
            @Override
            public void a(d.t.a.f_2 supportSQLiteStatement, LongString string) {
                supportSQLiteStatement.bindLong(1, string.getId());
                // Unboxing a null prog would throw, so null is bound as SQL NULL instead.
                if (string.getProg() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, string.getProg().intValue());
                }
                if (string.getValue() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, string.getValue());
                }
            }

            @Override
            public String c() {
                // nullif sends id 0 as NULL, and OR REPLACE overwrites a row it conflicts with
                // instead of throwing.
                return "INSERT OR REPLACE INTO `long_strings`(`id`,`prog`,`value`) VALUES (nullif(?, 0),?,?)";
            }
        };
        this.deleteStatement = new j_2(database) {
            @Override
            public String c() {
                return "DELETE FROM long_strings";
            }
        };
    }

    @Override
    public void insert(LongString string) {
        this.database.b();
        try {
            // j() is called only if the adapter returns normally, and d() always runs in finally.
            this.insertionAdapter.a(string);
            this.database.j();
        } finally {
            this.database.d();
        }
    }

    @Override
    public LongString get(int prog) {
        boolean hasProg = true;
        i_2 acquire = i_2.b("SELECT * FROM long_strings WHERE prog = ?", 1);
        acquire.bindLong(1, prog);
        Cursor query = this.database.a(acquire);
        try {
            // Each of these throws if the result lacks the named column, before any row is read.
            int idIndex = query.getColumnIndexOrThrow("id");
            int progIndex = query.getColumnIndexOrThrow("prog");
            int valueIndex = query.getColumnIndexOrThrow("value");
            LongString string = null;
            // Only the first matching row is read, so later rows with the same prog are ignored.
            // No match returns null.
            if (query.moveToFirst()) {
                LongString entry = new LongString();
                entry.setId(query.getLong(idIndex));
                if (query.isNull(progIndex)) {
                    hasProg = false;
                }
                entry.setProg(hasProg ? Integer.valueOf(query.getInt(progIndex)) : null);
                entry.setValue(query.getString(valueIndex));
                string = entry;
            }
            return string;
        } finally {
            // The cursor is closed and acquire.b() is called even when reading a column throws.
            query.close();
            acquire.b();
        }
    }

    @Override
    public void deleteAll() {
        d.t.a.f_2 acquire = this.deleteStatement.a();
        this.database.b();
        try {
            acquire.executeUpdateDelete();
            this.database.j();
        } finally {
            this.database.d();
            // The delete statement is handed back only after d(), on both normal and exceptional
            // exit.
            this.deleteStatement.a(acquire);
        }
    }
}

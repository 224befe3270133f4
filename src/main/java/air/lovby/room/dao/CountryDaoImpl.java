package air.lovby.room.dao;

import air.lovby.room.entity.Country;
import d.s.j_2;

public final class CountryDaoImpl implements CountryDao {
    private final d.s.f_2 database;
    private final d.s.c_2<Country> insertionAdapter;
    private final j_2 deleteStatement;

    public CountryDaoImpl(d.s.f_2 database) {
        this.database = database;
        this.insertionAdapter = new d.s.c_2<Country>(database) {
            @Override
            public void a(d.t.a.f_2 supportSQLiteStatement, Country country) {
                // Country exposes no id setter, so this binds 0 for objects built through its
                // setters.
                supportSQLiteStatement.bindLong(1, country.getId());
                if (country.getProg() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, country.getProg().intValue());
                }
                if (country.getValue() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, country.getValue());
                }
            }

            @Override
            public String c() {
                // nullif turns id 0 into NULL, and OR REPLACE overwrites a conflicting row instead
                // of failing.
                return "INSERT OR REPLACE INTO `country`(`id`,`prog`,`value`) VALUES (nullif(?, 0),?,?)";
            }
        };
        this.deleteStatement = new j_2(database) {
            @Override
            public String c() {
                return "DELETE FROM country";
            }
        };
    }

    @Override
    public void insert(Country country) {
        this.database.b();
        try {
            // j() is reached only when the adapter returns without throwing, and d() runs in
            // finally either way.
            this.insertionAdapter.a(country);
            this.database.j();
        } finally {
            this.database.d();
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
            // The statement taken from a() before the try is handed back after d(), even when the
            // delete throws.
            this.deleteStatement.a(acquire);
        }
    }
}

/*
 * Writes Country objects to the country table and clears it through a Room database. The
 * constructor builds one insertion adapter and one shared delete statement, both tied to the given
 * database. insert and deleteAll then each run their statement inside a database transaction that
 * commits only when the statement completes.
 */
package air.lovby.room.dao;

import air.lovby.room.entity.Country;
import androidx.room.SharedSQLiteStatement;

public final class CountryDaoImpl implements CountryDao {
    private final androidx.room.RoomDatabase database;
    private final androidx.room.EntityInsertionAdapter<Country> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public CountryDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        // Binds id, prog and value to the three placeholders in column order. A null prog or value
        // is bound as SQL NULL, and nullif(?, 0) stores an id of 0 as NULL.
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Country>(database) {
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement supportSQLiteStatement, Country country) {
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
            public String createQuery() {
                return "INSERT OR REPLACE INTO `country`(`id`,`prog`,`value`) VALUES (nullif(?, 0),?,?)";
            }
        };
        // One compiled DELETE is reused across deleteAll calls, so each use must be bracketed by
        // acquire() and release().
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM country";
            }
        };
    }

    @Override
    public void insert(Country country) {
        this.database.beginTransaction();
        try {
            // setTransactionSuccessful() is reached only when the adapter returns without throwing, and endTransaction() runs in
            // finally either way.
            this.insertionAdapter.insert(country);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        androidx.sqlite.db.SupportSQLiteStatement acquire = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row; the returned count of deleted rows is not used.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement taken from acquire() before the try is handed back after endTransaction(), even when the
            // delete throws.
            this.deleteStatement.release(acquire);
        }
    }
}

/*
 * Provides one lazily built Room database for the app, reached through getInstance and exposing
 * four DAOs. The first call builds the database with two migrations that insert parameter rows,
 * stepping schema version 100 to 101 and 101 to 102. It then seeds the parameters table from a
 * string-array resource when that table has no rows. Later calls return the same object. The
 * method is synchronized, so the build and the seed run once per process.
 */
package air.lovby.room;

import air.lovby.R;
import air.lovby.room.dao.CountryDao;
import air.lovby.room.dao.LongStringDao;
import air.lovby.room.dao.ParameterDao;
import air.lovby.room.dao.ShortStringDao;
import air.lovby.room.entity.Parameter;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DbManager extends RoomDatabase {

    public abstract ParameterDao getParameterDao();

    public abstract LongStringDao getLongStringDao();

    public abstract CountryDao getCountryDao();

    public abstract ShortStringDao getShortStringDao();

    /**
     * The single database object, set only inside getInstance; seedParameters reads it directly,
     * so it must already be assigned there.
     */
    private static DbManager instance;

    private static DbManager buildDatabase(final Context context) {
        // The application context is used so the database does not keep whatever context the
        // caller passed, such as an activity; the file name is "lovby".
        RoomDatabase.Builder<DbManager> builder = Room.databaseBuilder(context.getApplicationContext(), DbManager.class, "lovby");
        // Without this, Room throws when a DAO query runs on the main thread; seedParameters runs
        // on whichever thread calls getInstance.
        builder.allowMainThreadQueries();
        // Migrations chain: a database at version 100 runs 100→101 and then 101→102, while one at
        // 101 runs only the second.
        builder.addMigrations(MIGRATION_100_101);
        builder.addMigrations(MIGRATION_101_102);
        return builder.build();
    }

    /**
     * Only adds a row, leaving table shapes unchanged, so the schema check after migration still
     * passes; "[basepath]" is stored literally.
     */
    private static final Migration MIGRATION_100_101 = new Migration(100, 101) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("INSERT INTO parameters (parameter, value) VALUES ('approvalListUrl', '[basepath]api/lists/')");
        }
    };

    private static final Migration MIGRATION_101_102 = new Migration(101, 102) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("INSERT INTO parameters (parameter, value) VALUES ('getGuidUrl', '[basepath]api/profile/GetGuid')");
            database.execSQL("INSERT INTO parameters (parameter, value) VALUES ('checkGuidUrl', '[basepath]api/profile/CheckGuid')");
            database.execSQL("INSERT INTO parameters (parameter, value) VALUES ('fraudGuid', '0')");
        }
    };


    /**
     * seedParameters comes after the assignment because it reads instance rather than taking the
     * database as an argument.
     */
    public static synchronized DbManager getInstance(final Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
            seedParameters(context);
        }
        return instance;
    }

    // Fills the parameters table from the "key::value" resource entries when it is empty.
    private static void seedParameters(Context context) {
        String[] initialValues = context.getResources().getStringArray(R.array.db_initializer);
        ParameterDao parameterDao = instance.getParameterDao();
        // A non-empty table is never reseeded, so databases kept across upgrades rely on the
        // migrations for new keys.
        if (parameterDao.count() == 0) {
            for (String parString : initialValues) {
                try {
                    // "a::b" gives ["a","b"], while "a::b::c" keeps only "b". An entry with no
                    // "::" makes mString[1] throw, and the catch skips that entry.
                    String[] mString = parString.split("::");
                    Parameter par = new Parameter();
                    par.setParameter(mString[0]);
                    par.setValue(mString[1]);
                    parameterDao.insert(par);
                    Log.i("LOVBY", "Parametro inserito: " + par.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}

/*
 * Implements DbManager for Room, which finds it by the _Impl suffix on the abstract class name.
 * Each DAO is created lazily and once, through a volatile field and a double-checked lock on this.
 * createOpenHelper defines schema version 102 with four tables, each with an autoincrement id and
 * a nullable value column. The same helper creates the tables on a fresh install, checks their
 * shapes after a migration, and wires the invalidation tracker when the database opens.
 * clearAllTables empties all four tables in one transaction, then checkpoints and vacuums the
 * file.
 */
package air.lovby.room;

import air.lovby.room.dao.CountryDao;
import air.lovby.room.dao.CountryDaoImpl;
import air.lovby.room.dao.LongStringDao;
import air.lovby.room.dao.LongStringDaoImpl;
import air.lovby.room.dao.ParameterDao;
import air.lovby.room.dao.ParameterDaoImpl;
import air.lovby.room.dao.ShortStringDao;
import air.lovby.room.dao.ShortStringDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class DbManager_Impl extends DbManager {
  /**
   * volatile lets a thread that reads a non-null DAO without the lock also see it fully
   * constructed; the same holds for the three fields below.
   */
  private volatile ParameterDao _parameterDao;

  private volatile ShortStringDao _shortStringDao;

  private volatile LongStringDao _longStringDao;

  private volatile CountryDao _countryDao;

  /**
   * The first check skips the lock once the DAO exists. The second check, inside
   * synchronized(this), ensures that two racing threads create just one CountryDaoImpl.
   */
  @Override
  public CountryDao getCountryDao() {
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized(this) {
        if(_countryDao == null) {
          _countryDao = new CountryDaoImpl(this);
        }
        return _countryDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getCountryDao, guarding _longStringDao.
   */
  @Override
  public LongStringDao getLongStringDao() {
    if (_longStringDao != null) {
      return _longStringDao;
    } else {
      synchronized(this) {
        if(_longStringDao == null) {
          _longStringDao = new LongStringDaoImpl(this);
        }
        return _longStringDao;
      }
    }
  }

  /**
   * Same double-checked pattern, guarding _parameterDao; DbManager.seedParameters is the first
   * caller during getInstance.
   */
  @Override
  public ParameterDao getParameterDao() {
    if (_parameterDao != null) {
      return _parameterDao;
    } else {
      synchronized(this) {
        if(_parameterDao == null) {
          _parameterDao = new ParameterDaoImpl(this);
        }
        return _parameterDao;
      }
    }
  }

  /**
   * Same double-checked pattern, guarding _shortStringDao.
   */
  @Override
  public ShortStringDao getShortStringDao() {
    if (_shortStringDao != null) {
      return _shortStringDao;
    } else {
      synchronized(this) {
        if(_shortStringDao == null) {
          _shortStringDao = new ShortStringDaoImpl(this);
        }
        return _shortStringDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so observers see every table emptied or none
      // changed. DELETE does not reset AUTOINCREMENT counters, so new ids continue above the old
      // highest.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `parameters`");
      _db.execSQL("DELETE FROM `country`");
      _db.execSQL("DELETE FROM `short_strings`");
      _db.execSQL("DELETE FROM `long_strings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, in finally, so it happens even if a delete failed. The
      // checkpoint folds the WAL into the main file before VACUUM reclaims space. VACUUM cannot
      // run inside a transaction, so it is skipped when an outer one is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the tables made in createAllTables; a table left out here would not
    // notify observers when it changes.
    return new InvalidationTracker(this, "parameters","country","short_strings","long_strings");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 102 is the schema version, the end point of DbManager's last migration. The first string
    // passed after the delegate must equal the identity_hash written in createAllTables, which
    // Room compares against the stored value on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(102) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated create harmless; only id is NOT NULL, so parameter and
        // value may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parameters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parameter` TEXT, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `country` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prog` INTEGER, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `short_strings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prog` INTEGER, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `long_strings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prog` INTEGER, `value` TEXT)");
        // room_master_table keeps a single row with id 42; INSERT OR REPLACE overwrites it rather
        // than adding a second.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a2d518f8f8820f4519a77097ef2d9408\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the four entity tables but not room_master_table, whose row is rewritten when the
        // tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `parameters`");
        _db.execSQL("DROP TABLE IF EXISTS `country`");
        _db.execSQL("DROP TABLE IF EXISTS `short_strings`");
        _db.execSQL("DROP TABLE IF EXISTS `long_strings`");
      }

      // Runs only for a database created fresh, after createAllTables; a migrated database goes
      // through validateMigration instead.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // When mCallbacks is null this is skipped. Otherwise each entry is called in list order.
        if (DbManager_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DbManager_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DbManager_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before internalInitInvalidationTracker(_db) and the mCallbacks run, so they already see it set.
        DbManager_Impl.this.mDatabase = _db;
        // Prepares change tracking on this connection so that writes to the tables listed in
        // createInvalidationTracker reach observers.
        DbManager_Impl.this.internalInitInvalidationTracker(_db);
        if (DbManager_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = DbManager_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            DbManager_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations: each expected TableInfo is compared with TableInfo.read from disk,
      // and any difference in columns, foreign keys or indices throws. For example, a migration
      // adding a column to parameters would read four columns against three expected and fail.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsParameters = new HashMap<String, TableInfo.Column>(3);
        // The arguments are name, type, notNull and primary key position; id is the only NOT NULL
        // column and sits at key position 1, and 0 marks the others as outside the key.
        _columnsParameters.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsParameters.put("parameter", new TableInfo.Column("parameter", "TEXT", false, 0));
        _columnsParameters.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParameters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesParameters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParameters = new TableInfo("parameters", _columnsParameters, _foreignKeysParameters, _indicesParameters);
        final TableInfo _existingParameters = TableInfo.read(_db, "parameters");
        if (! _infoParameters.equals(_existingParameters)) {
          throw new IllegalStateException("Migration didn't properly handle parameters(air.lovby.room.entities.Parameter).\n"
                  + " Expected:\n" + _infoParameters + "\n"
                  + " Found:\n" + _existingParameters);
        }
        // country, short_strings and long_strings share one shape: id as key, prog INTEGER and
        // value TEXT, both nullable.
        final HashMap<String, TableInfo.Column> _columnsCountry = new HashMap<String, TableInfo.Column>(3);
        _columnsCountry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCountry.put("prog", new TableInfo.Column("prog", "INTEGER", false, 0));
        _columnsCountry.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountry = new TableInfo("country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final TableInfo _existingCountry = TableInfo.read(_db, "country");
        if (! _infoCountry.equals(_existingCountry)) {
          throw new IllegalStateException("Migration didn't properly handle country(air.lovby.room.entities.Country).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        // Same columns as country; a mismatch names short_strings in the exception message.
        final HashMap<String, TableInfo.Column> _columnsShortStrings = new HashMap<String, TableInfo.Column>(3);
        _columnsShortStrings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsShortStrings.put("prog", new TableInfo.Column("prog", "INTEGER", false, 0));
        _columnsShortStrings.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShortStrings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShortStrings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShortStrings = new TableInfo("short_strings", _columnsShortStrings, _foreignKeysShortStrings, _indicesShortStrings);
        final TableInfo _existingShortStrings = TableInfo.read(_db, "short_strings");
        if (! _infoShortStrings.equals(_existingShortStrings)) {
          throw new IllegalStateException("Migration didn't properly handle short_strings(air.lovby.room.entities.ShortString).\n"
                  + " Expected:\n" + _infoShortStrings + "\n"
                  + " Found:\n" + _existingShortStrings);
        }
        // Same columns again; long_strings is the last table checked, so earlier mismatches throw
        // before it is read.
        final HashMap<String, TableInfo.Column> _columnsLongStrings = new HashMap<String, TableInfo.Column>(3);
        _columnsLongStrings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLongStrings.put("prog", new TableInfo.Column("prog", "INTEGER", false, 0));
        _columnsLongStrings.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLongStrings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLongStrings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLongStrings = new TableInfo("long_strings", _columnsLongStrings, _foreignKeysLongStrings, _indicesLongStrings);
        final TableInfo _existingLongStrings = TableInfo.read(_db, "long_strings");
        if (! _infoLongStrings.equals(_existingLongStrings)) {
          throw new IllegalStateException("Migration didn't properly handle long_strings(air.lovby.room.entities.LongString).\n"
                  + " Expected:\n" + _infoLongStrings + "\n"
                  + " Found:\n" + _existingLongStrings);
        }
      }
    }, "a2d518f8f8820f4519a77097ef2d9408", "cf87ecc76f80752e947457ada14bd56a");
    // The helper opens the file named in config, "lovby" from DbManager, and routes creation,
    // upgrade and open through _openCallback.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from the Room configuration, so the SQLite layer can be swapped without
    // changing this method.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}

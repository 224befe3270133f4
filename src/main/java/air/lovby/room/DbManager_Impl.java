package air.lovby.room;

import air.lovby.room.dao.CountryDao;
import air.lovby.room.dao.CountryDaoImpl;
import air.lovby.room.dao.LongStringDao;
import air.lovby.room.dao.LongStringDaoImpl;
import air.lovby.room.dao.ParameterDao;
import air.lovby.room.dao.ParameterDaoImpl;
import air.lovby.room.dao.ShortStringDao;
import air.lovby.room.dao.ShortStringDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Lazily creates one DAO of each type and supplies the open callback that creates, drops and
 * checks the four tables at schema version 102.
 */
public final class DbManager_Impl extends DbManager {
  /**
   * volatile lets the unlocked first read in each getter see a fully built DAO. The null check is
   * repeated under the lock so only one DAO of each type is made.
   */
  private volatile ParameterDao _parameterDao;

  private volatile ShortStringDao _stringDao;

  private volatile LongStringDao _countryDao;

  private volatile CountryDao _approvalDao;

  /**
   * The getter names do not match the returned types: this one returns a CountryDao, and
   * getCountryDao returns a LongStringDao.
   */
  @Override
  public CountryDao getApprovalDao() {
    if (_approvalDao != null) {
      return _approvalDao;
    } else {
      synchronized(this) {
        if(_approvalDao == null) {
          _approvalDao = new CountryDaoImpl(this);
        }
        return _approvalDao;
      }
    }
  }

  @Override
  public LongStringDao getCountryDao() {
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized(this) {
        if(_countryDao == null) {
          _countryDao = new LongStringDaoImpl(this);
        }
        return _countryDao;
      }
    }
  }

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

  @Override
  public ShortStringDao getStringDao() {
    if (_stringDao != null) {
      return _stringDao;
    } else {
      synchronized(this) {
        if(_stringDao == null) {
          _stringDao = new ShortStringDaoImpl(this);
        }
        return _stringDao;
      }
    }
  }

  @Override
  protected d.s.d_2 c() {
    // These are the same four table names that the CREATE and DROP statements below use.
    return new d.s.d_2(this, "parameters","country","short_strings","long_strings");
  }

  @Override
  protected d.t.a.c_2 a(d.s.a config) {
    // 102 has to equal the target of MIGRATION_101_102 in DbManager.
    final d.s.h_2 _openCallback = new d.s.h_2(config, new d.s.h_2.a(102) {
      @Override
      public void a(d.t.a.b _db) {
        // IF NOT EXISTS makes each statement a no-op for a table that is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parameters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parameter` TEXT, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `country` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prog` INTEGER, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `short_strings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prog` INTEGER, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `long_strings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prog` INTEGER, `value` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string is also passed right after the callback object. Both copies must be
        // changed together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a2d518f8f8820f4519a77097ef2d9408\")");
      }

      @Override
      public void b(d.t.a.b _db) {
        // Only the four data tables are dropped. room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `parameters`");
        _db.execSQL("DROP TABLE IF EXISTS `country`");
        _db.execSQL("DROP TABLE IF EXISTS `short_strings`");
        _db.execSQL("DROP TABLE IF EXISTS `long_strings`");
      }

      @Override
      protected void c(d.t.a.b _db) {
        // When g is null this is skipped. Otherwise each entry is called in list order.
        if (DbManager_Impl.this.g != null) {
          for (int _i = 0, _size = DbManager_Impl.this.g.size(); _i < _size; _i++) {
            DbManager_Impl.this.g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.t.a.b _db) {
        // The handle is stored before a(_db) and the g callbacks run, so they already see it set.
        DbManager_Impl.this.a_4 = _db;
        DbManager_Impl.this.a(_db);
        if (DbManager_Impl.this.g != null) {
          for (int _i = 0, _size = DbManager_Impl.this.g.size(); _i < _size; _i++) {
            DbManager_Impl.this.g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(d.t.a.b _db) {
        // These entries must mirror the CREATE statement: id is a NOT NULL primary key at position
        // 1, and the other columns are nullable.
        final HashMap<String, d.s.l.a.a_2> _columnsParameters = new HashMap<String, d.s.l.a.a_2>(3);
        _columnsParameters.put("id", new d.s.l.a.a_2("id", "INTEGER", true, 1));
        _columnsParameters.put("parameter", new d.s.l.a.a_2("parameter", "TEXT", false, 0));
        _columnsParameters.put("value", new d.s.l.a.a_2("value", "TEXT", false, 0));
        final HashSet<d.s.l.a.b> _foreignKeysParameters = new HashSet<d.s.l.a.b>(0);
        final HashSet<d.s.l.a.d_2> _indicesParameters = new HashSet<d.s.l.a.d_2>(0);
        final d.s.l.a _infoParameters = new d.s.l.a("parameters", _columnsParameters, _foreignKeysParameters, _indicesParameters);
        final d.s.l.a _existingParameters = d.s.l.a.a(_db, "parameters");
        // Any difference aborts opening with an IllegalStateException that prints both the
        // expected and the found shape.
        if (! _infoParameters.equals(_existingParameters)) {
          throw new IllegalStateException("Migration didn't properly handle parameters(air.lovby.room.entities.Parameter).\n"
                  + " Expected:\n" + _infoParameters + "\n"
                  + " Found:\n" + _existingParameters);
        }
        // country gets the same check and must match its CREATE statement column for column.
        final HashMap<String, d.s.l.a.a_2> _columnsCountry = new HashMap<String, d.s.l.a.a_2>(3);
        _columnsCountry.put("id", new d.s.l.a.a_2("id", "INTEGER", true, 1));
        _columnsCountry.put("prog", new d.s.l.a.a_2("prog", "INTEGER", false, 0));
        _columnsCountry.put("value", new d.s.l.a.a_2("value", "TEXT", false, 0));
        final HashSet<d.s.l.a.b> _foreignKeysCountry = new HashSet<d.s.l.a.b>(0);
        final HashSet<d.s.l.a.d_2> _indicesCountry = new HashSet<d.s.l.a.d_2>(0);
        final d.s.l.a _infoCountry = new d.s.l.a("country", _columnsCountry, _foreignKeysCountry, _indicesCountry);
        final d.s.l.a _existingCountry = d.s.l.a.a(_db, "country");
        if (! _infoCountry.equals(_existingCountry)) {
          throw new IllegalStateException("Migration didn't properly handle country(air.lovby.room.entities.Country).\n"
                  + " Expected:\n" + _infoCountry + "\n"
                  + " Found:\n" + _existingCountry);
        }
        // short_strings gets the same check and must match its CREATE statement.
        final HashMap<String, d.s.l.a.a_2> _columnsShortStrings = new HashMap<String, d.s.l.a.a_2>(3);
        _columnsShortStrings.put("id", new d.s.l.a.a_2("id", "INTEGER", true, 1));
        _columnsShortStrings.put("prog", new d.s.l.a.a_2("prog", "INTEGER", false, 0));
        _columnsShortStrings.put("value", new d.s.l.a.a_2("value", "TEXT", false, 0));
        final HashSet<d.s.l.a.b> _foreignKeysShortStrings = new HashSet<d.s.l.a.b>(0);
        final HashSet<d.s.l.a.d_2> _indicesShortStrings = new HashSet<d.s.l.a.d_2>(0);
        final d.s.l.a _infoShortStrings = new d.s.l.a("short_strings", _columnsShortStrings, _foreignKeysShortStrings, _indicesShortStrings);
        final d.s.l.a _existingShortStrings = d.s.l.a.a(_db, "short_strings");
        if (! _infoShortStrings.equals(_existingShortStrings)) {
          throw new IllegalStateException("Migration didn't properly handle short_strings(air.lovby.room.entities.ShortString).\n"
                  + " Expected:\n" + _infoShortStrings + "\n"
                  + " Found:\n" + _existingShortStrings);
        }
        // long_strings gets the same check and must match its CREATE statement.
        final HashMap<String, d.s.l.a.a_2> _columnsLongStrings = new HashMap<String, d.s.l.a.a_2>(3);
        _columnsLongStrings.put("id", new d.s.l.a.a_2("id", "INTEGER", true, 1));
        _columnsLongStrings.put("prog", new d.s.l.a.a_2("prog", "INTEGER", false, 0));
        _columnsLongStrings.put("value", new d.s.l.a.a_2("value", "TEXT", false, 0));
        final HashSet<d.s.l.a.b> _foreignKeysLongStrings = new HashSet<d.s.l.a.b>(0);
        final HashSet<d.s.l.a.d_2> _indicesLongStrings = new HashSet<d.s.l.a.d_2>(0);
        final d.s.l.a _infoLongStrings = new d.s.l.a("long_strings", _columnsLongStrings, _foreignKeysLongStrings, _indicesLongStrings);
        final d.s.l.a _existingLongStrings = d.s.l.a.a(_db, "long_strings");
        if (! _infoLongStrings.equals(_existingLongStrings)) {
          throw new IllegalStateException("Migration didn't properly handle long_strings(air.lovby.room.entities.LongString).\n"
                  + " Expected:\n" + _infoLongStrings + "\n"
                  + " Found:\n" + _existingLongStrings);
        }
      }
    }, "a2d518f8f8820f4519a77097ef2d9408", "cf87ecc76f80752e947457ada14bd56a");
    // The open callback above reaches the helper only through this configuration.
    final d.t.a.c_2.b.a _sqliteConfigBuilder = d.t.a.c_2.b.a(config.b);
    _sqliteConfigBuilder.a(config.c);
    _sqliteConfigBuilder.a(_openCallback);
    final d.t.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final d.t.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }
}

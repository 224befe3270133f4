/*
 * Writes and clears country rows in the local Room database through the CountryDao taken from the
 * shared DbManager instance. Each insert builds a fresh Country entity from a sequence number and
 * a text. clear removes all rows, so a full reload is a clear followed by one insert per entry.
 */
package air.lovby.prefs;

import air.lovby.room.DbManager;
import air.lovby.room.dao.CountryDao;
import air.lovby.room.entity.Country;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class CountryRepository
{
    private final CountryDao countryDao;

    public CountryRepository(Application application)
    {
        // The Intrinsics checks throw at once if the application, or an object returned by
        // DbManager, is null.
        Intrinsics.checkParameterIsNotNull(application, "application");
        DbManager db = DbManager.getInstance(application.getApplicationContext());
        Intrinsics.checkExpressionValueIsNotNull((Object) db, "DbManager.getInstance(ap\u2026ation.applicationContext)");
        CountryDao countryDao = db.getCountryDao();
        Intrinsics.checkExpressionValueIsNotNull((Object) countryDao, "DbManager.getInstance(ap\u2026)\n            .countryDao");
        this.countryDao = countryDao;
    }

    public final void insert(int prog, String text)
    {
        Intrinsics.checkParameterIsNotNull(text, "text");
        Country country = new Country();
        country.setProg(Integer.valueOf(prog));
        country.setValue(text);
        this.countryDao.insert(country);
    }

    public final void clear()
    {
        this.countryDao.deleteAll();
    }
}

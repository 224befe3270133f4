/*
 * Stores and reads long text entries keyed by an integer sequence number in the local Room
 * database. It works through the LongStringDao obtained from the shared DbManager instance. insert
 * writes one entity per call, get reads one back, and clear deletes every row, so callers can
 * reload the whole set by clearing first.
 */
package air.lovby.prefs;

import air.lovby.room.DbManager;
import air.lovby.room.dao.LongStringDao;
import air.lovby.room.entity.LongString;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class LongStringRepository
{
    private final LongStringDao longStringDao;

    public LongStringRepository(Application application)
    {
        Intrinsics.checkParameterIsNotNull(application, "application");
        DbManager db = DbManager.getInstance(application.getApplicationContext());
        Intrinsics.checkExpressionValueIsNotNull((Object) db, "DbManager.getInstance(ap\u2026ation.applicationContext)");
        LongStringDao longStringDao = db.getLongStringDao();
        Intrinsics.checkExpressionValueIsNotNull((Object) longStringDao, "DbManager.getInstance(ap\u2026           .longStringDao");
        this.longStringDao = longStringDao;
    }

    public final String get(int prog)
    {
        // If the DAO returns null for a prog with no row, the next line throws, so callers need an
        // existing row for prog.
        LongString longString = this.longStringDao.get(prog);
        // A stored null value comes back as an empty string rather than null.
        return longString.getValue() != null ? String.valueOf(longString.getValue()) : "";
    }

    public final void insert(int prog, String text)
    {
        Intrinsics.checkParameterIsNotNull(text, "text");
        LongString longString = new LongString();
        // prog is boxed into the entity's Integer key.
        longString.setProg(Integer.valueOf(prog));
        longString.setValue(text);
        this.longStringDao.insert(longString);
    }

    public final void clear()
    {
        this.longStringDao.deleteAll();
    }
}

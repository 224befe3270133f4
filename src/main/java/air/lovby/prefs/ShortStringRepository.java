/*
 * Keeps short text entries keyed by an integer sequence number in the local Room database, through
 * the ShortStringDao from the shared DbManager. insert adds one entity per call, get returns one
 * value, and clear removes all rows. The class holds no state besides the DAO, so all instances
 * see the same data.
 */
package air.lovby.prefs;

import air.lovby.room.DbManager;
import air.lovby.room.dao.ShortStringDao;
import air.lovby.room.entity.ShortString;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class ShortStringRepository
{
    private final ShortStringDao shortStringDao;

    public ShortStringRepository(Application application)
    {
        Intrinsics.checkParameterIsNotNull(application, "application");
        DbManager db = DbManager.getInstance(application.getApplicationContext());
        Intrinsics.checkExpressionValueIsNotNull((Object) db, "DbManager.getInstance(ap\u2026ation.applicationContext)");
        ShortStringDao shortStringDao = db.getShortStringDao();
        Intrinsics.checkExpressionValueIsNotNull((Object) shortStringDao, "DbManager.getInstance(ap\u2026          .shortStringDao");
        this.shortStringDao = shortStringDao;
    }

    public final String get(int prog)
    {
        // Callers need a row for prog: if the DAO returns null for it, the next line throws.
        ShortString shortString = this.shortStringDao.get(prog);
        // A null stored value is returned as an empty string.
        return shortString.getValue() != null ? String.valueOf(shortString.getValue()) : "";
    }

    public final void insert(int prog, String text)
    {
        Intrinsics.checkParameterIsNotNull(text, "text");
        ShortString shortString = new ShortString();
        // prog is boxed into the entity's Integer key.
        shortString.setProg(Integer.valueOf(prog));
        shortString.setValue(text);
        this.shortStringDao.insert(shortString);
    }

    public final void clear()
    {
        this.shortStringDao.deleteAll();
    }
}

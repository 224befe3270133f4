/*
 * Reads and updates named configuration values stored as Parameter rows in the local Room
 * database. getParameter replaces the "[basepath]" placeholder with the result of getBaseUrl.
 * getBaseUrl in turn chooses between the stored baseUrl row and a fixed staging address, depending
 * on the appMode row. The view models and trackers get their URLs and token through this class.
 */
package air.lovby.prefs;

import air.lovby.room.DbManager;
import air.lovby.room.dao.ParameterDao;
import air.lovby.room.entity.Parameter;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ParameterRepository
{
    private final ParameterDao parameterDao;

    public ParameterRepository(Application application)
    {
        Intrinsics.checkParameterIsNotNull(application, "application");
        DbManager db = DbManager.getInstance(application.getApplicationContext());
        Intrinsics.checkExpressionValueIsNotNull((Object) db, "DbManager.getInstance(ap\u2026ation.applicationContext)");
        ParameterDao parameterDao = db.getParameterDao();
        Intrinsics.checkExpressionValueIsNotNull((Object) parameterDao, "DbManager.getInstance(ap\u2026            .parameterDao");
        this.parameterDao = parameterDao;
    }

    // Restituisce il parametro "appMode"; con il valore "1" l'app effettua le chiamate al server di staging
    private final String getAppMode()
    {
        // A missing appMode row ends in a NullPointerException from throwNpe.
        Parameter appMode = this.parameterDao.getByName("appMode");
        if (appMode == null)
            Intrinsics.throwNpe();
        // String.valueOf turns a null value into the text "null", which does not equal "1".
        return String.valueOf(appMode.getValue());
    }

    public final String getParameter(String parameter)
    {
        Intrinsics.checkParameterIsNotNull(parameter, "parameter");
        String result = "";
        // An unknown name yields "" rather than null.
        Parameter paramEntity = this.parameterDao.getByName(parameter);
        if (paramEntity != null)
            result = StringsKt.replace(String.valueOf(paramEntity.getValue()), "[basepath]", getBaseUrl(), false);
        return result;
    }

    public final void setParameter(String key, String value)
    {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        Parameter param = this.parameterDao.getByName(key);
        // Only keys that already exist are updated; an unknown key is ignored because insertAll is
        // reached only for a found row.
        if (param != null)
        {
            param.setParameter(key);
            param.setValue(value);
            this.parameterDao.insertAll(param);
        }
    }

    public final String getBaseUrl()
    {
        Parameter baseUrl = this.parameterDao.getByName("baseUrl");
        if (baseUrl == null)
            Intrinsics.throwNpe();

        String result = getAppMode();
        String baseUrlDebug = String.valueOf(baseUrl.getValue());

        // Any appMode other than "1", including "null", returns the stored baseUrl value.
        if (Intrinsics.areEqual((Object)result, (Object)"1"))
            return "https://staging.mainapp.example/";

        return baseUrlDebug;
    }
}

package air.lovby.tracking;

import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

/*
    Inserisce nei log di crash di fabric eccezioni ed errori.
 */

public class CrashReporter
{
    /**
     * Read once at construction. It is kept out of the reports, which go to a third party.
     */
    private String token;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException.
     */
    public CrashReporter(Context context)
    {
        ParameterRepository parameters = new ParameterRepository(((Activity)context).getApplication());
        token = parameters.getParameter("token");
    }

    public CrashReporter(Application application)
    {
        ParameterRepository parameters = new ParameterRepository(application);
        token = parameters.getParameter("token");
    }

    public void report(String message)
    {
        reportException(message, null);
    }

    public void reportException(String message, Exception e)
    {
        String s = "";

        if (!AppUtils.alwaysTrue())
            s = "DEBUG --> ";

        try
        {
            // Only the message of e is copied into a new Exception, so the logged stack trace
            // points here, not to where e was thrown.
            if (e != null)
                Crashlytics.logException(new Exception(s + message + " - Messaggio: " + e.getMessage()));
            else
                Crashlytics.logException(new Exception(s + message));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}

/*
 * Writes one info log line per screen view, tagged ScreenTracker, holding the package name and the
 * screen name passed in.
 */
package air.lovby.utils;

import android.content.Context;
import android.util.Log;

// Records which screen is shown; each view goes to the device log.
public class ScreenTracker {
    private Context context;

    public ScreenTracker(Context context) {
        this.context = context;
    }

    public void trackScreen(String screenName) {
        Log.i("ScreenTracker", context.getPackageName() + " " + screenName);
    }
}

/*
 * A process-wide event logger created by init; track writes the event type's name next to the
 * package name.
 */
package air.lovby.utils;

import android.content.Context;
import android.util.Log;

// Records the app's usage events; each event goes to the device log.
public class Tracker {
    public enum TrackerType {
        APP
    }

    private static Tracker instance;
    private Context context;

    private Tracker(Context context) {
        // The application context outlives any activity passed in, so the static instance keeps no
        // screen alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new Tracker(context);
    }

    /**
     * Returns null until init has run; a later init replaces the instance.
     */
    public static Tracker getInstance() {
        return instance;
    }

    public void track(TrackerType type) {
        Log.i("Tracker", context.getPackageName() + " " + type.name());
    }
}

package air.lovby;

import android.content.Context;

import com.facebook.g0.g_2;
import com.facebook.n;

import air.lovby.utils.Tracker;

import e.c.e.a.a.t;
import e.c.e.a.a.w;
import e.c.e.a.a.z;

import h.a.a.a.c_2;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends d.p.b {

    private static MyApplication instance;

    /**
     * Returns the application context of the single instance. instance is null until onCreate
     * assigns it, so a call made before then throws NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        d.p.a.d(this);

        // Configure the SDK with its API credentials
        z.b builder = new z.b(this);
        builder.a(new w("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER"));
        t.b(builder.a());

        // Start crash reporting
        c_2.a(this, new com.crashlytics.android.a());

        // This is assigned only after the SDK and crash reporting setup above, so any code run
        // inside those calls would still see instance as null.
        instance = this;

        //init facebook sdk
        n.c(getApplicationContext());
        g_2.a(this);

        // Initialize tracker
        Tracker.init(this);
        Tracker.getInstance().track(Tracker.TrackerType.APP);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lato_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}

/*
 * Sets up app-wide services when the process starts: the Twitter SDK, Crashlytics crash reporting,
 * the Facebook SDK, the app's tracker and a default font. It also keeps a static reference so
 * other code can reach the application context.
 */
package air.lovby;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

import air.lovby.utils.Tracker;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MyApplication extends androidx.multidex.MultiDexApplication {

    private static MyApplication instance;

    /**
     * Throws NullPointerException if called before onCreate has assigned instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        androidx.multidex.MultiDex.install(this);

        // Configure the SDK with its API credentials
        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.twitterAuthConfig(new TwitterAuthConfig("API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER"));
        Twitter.initialize(builder.build());

        // Start crash reporting
        Fabric.with(this, new Crashlytics());

        // Assigned after Twitter and crash reporting start, so getContext would fail if called
        // before this line.
        instance = this;

        //init facebook sdk
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Initialize tracker
        Tracker.init(this);
        Tracker.getInstance().track(Tracker.TrackerType.APP);

        // Views without their own fontPath attribute get lato_light from the app's assets.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/lato_light.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}

package air.lovby;

import com.facebook.FacebookSdk;

/** The app for the missions tests: MyApplication, with a placeholder Facebook app id set first. */
public class MissionsTestApp extends MyApplication {
    @Override
    public void onCreate() {
        FacebookSdk.setApplicationId("0");
        super.onCreate();
    }
}

package air.lovby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.function.BooleanSupplier;

import server.Backend;

/** Set-up of the friends and approvals tests: the backend on 8089, a signed-in user, the strings. */
public abstract class FriendsTestSupport {

    /** The app, with a placeholder Facebook app id set before it starts the SDK. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            FacebookSdk.setApplicationId("0");
            super.onCreate();
        }
    }

    protected Backend backend;
    protected Application app;
    protected ParameterRepository prefs;

    /** Starts the backend and signs in the user of the token, with that user cached as jsonUser. */
    protected void startBackend(String token) throws Exception {
        backend = Backend.start(Backend.PORT);
        app = RuntimeEnvironment.getApplication();
        prefs = new ParameterRepository(app);
        prefs.setParameter("token", token);
        prefs.setParameter("jsonUser", backend.userByToken(token).toString());
        prefs.setParameter("jsonStrings", backend.area("start").get("short").toString());
        prefs.setParameter("jsonLongStrings", backend.area("start").get("long").toString());
        StringsInitializer strings = new StringsInitializer(app, true);
        strings.initializeShortStrings();
        strings.initializeLongStrings();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test set it
        }
    }

    protected void stopBackend() {
        if (backend != null) backend.stop();
    }

    protected JsonObject user(String token) {
        return backend.userByToken(token);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}

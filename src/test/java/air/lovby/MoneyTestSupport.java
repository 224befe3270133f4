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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Shared set-up of the balance and prize tests: the backend on 8089, a signed-in user, the strings. */
public abstract class MoneyTestSupport {

    /** The app, with a placeholder Facebook app id set first (the manifest has none). */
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

    protected void startBackend() throws Exception {
        // other test runs on this machine may hold the port for a while
        for (int i = 0; backend == null; i++) {
            try {
                backend = Backend.start(Backend.PORT);
            } catch (java.net.BindException busy) {
                if (i == 120) throw busy;
                Thread.sleep(1000);
            }
        }
        app = RuntimeEnvironment.getApplication();
        prefs = new ParameterRepository(app);
        prefs.setParameter("token", "tok-giulia-0001");
        // no sound: the test machine's media player has nothing to play
        prefs.setParameter("playSounds", "0");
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
        backend = null;
    }

    /** The signed-in user as the backend holds it. */
    protected JsonObject user() {
        return backend.userByToken("tok-giulia-0001");
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on it). The clock
     * moves on too, since Picasso's dispatcher hands its results over after a delay.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}

package air.lovby;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import server.Backend;

/** Set-up of the login and registration tests: the backend on 8089, no token, the strings. */
public abstract class AuthTestSupport {

    protected Backend backend;
    protected Application app;
    protected ParameterRepository prefs;

    protected void startBackend() throws Exception {
        // Other runs on this machine may hold the port for a while.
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
        prefs.setParameter("token", "0");
        prefs.setParameter("jsonStrings", backend.area("start").get("short").toString());
        prefs.setParameter("jsonLongStrings", backend.area("start").get("long").toString());
        StringsInitializer strings = new StringsInitializer(app, true);
        strings.initializeShortStrings();
        strings.initializeLongStrings();
    }

    protected void stopBackend() {
        if (backend != null) backend.stop();
    }

    /** A text of data/users.json's "messages". */
    protected String message(String key) {
        return backend.area("users").getAsJsonObject("messages").get(key).getAsString();
    }

    /** The message of the last dialog shown, or null. */
    protected static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}

package air.lovby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.function.BooleanSupplier;

import server.Backend;
import server.StartRoutes;

/** Shared set-up of the missions tests: the backend on 8089, a signed-in user, the strings. */
public abstract class MissionsTestSupport {

    protected Backend backend;
    protected Application app;
    protected ParameterRepository prefs;

    protected void startBackend() throws Exception {
        backend = Backend.start(Backend.PORT);
        app = RuntimeEnvironment.getApplication();
        prefs = new ParameterRepository(app);
        prefs.setParameter("token", "tok-giulia-0001");
        prefs.setParameter("jsonUser", StartRoutes.details(user()).toString());
        com.google.gson.JsonArray shortStrings = backend.area("start").getAsJsonArray("short").deepCopy();
        boolean has100 = false;
        for (JsonElement row : shortStrings) has100 |= row.getAsJsonObject().get("prog").getAsInt() == 100;
        if (!has100) {
            // the legacy mission's "go on" label, until the start data has it
            JsonObject row = new JsonObject();
            row.addProperty("prog", 100);
            row.addProperty("testo", "Prosegui");
            shortStrings.add(row);
        }
        prefs.setParameter("jsonStrings", shortStrings.toString());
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

    /** The signed-in user as the backend holds it. */
    protected JsonObject user() {
        return backend.userByToken("tok-giulia-0001");
    }

    /** The backend's mission with this prog. */
    protected JsonObject mission(int prog) {
        for (JsonElement m : backend.area("missions").getAsJsonArray("missions")) {
            if (m.getAsJsonObject().get("prog").getAsInt() == prog) return m.getAsJsonObject();
        }
        return null;
    }

    /** How many steps of a mission the signed-in user has done on the backend. */
    protected int stepsDone(int prog) {
        JsonObject progress = backend.area("missions").getAsJsonObject("progress");
        if (progress == null || !progress.has("1") || !progress.getAsJsonObject("1").has(String.valueOf(prog))) return 0;
        return progress.getAsJsonObject("1").getAsJsonObject(String.valueOf(prog)).getAsJsonObject("executed").size();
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

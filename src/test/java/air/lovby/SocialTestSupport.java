package air.lovby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.StartRoutes;

/** Set-up of the profile tests (issue 8): the backend on its own port, a signed-in user, the strings. */
public abstract class SocialTestSupport {

    /** The app with a Facebook app id, which the SDK's start needs (the manifest's is a resource). */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            FacebookSdk.setApplicationId("0");
            super.onCreate();
        }
    }

    /** Not 8089, so these tests can run while another copy's tests hold that port. */
    private static final int PORT = 18408;

    protected Backend backend;
    protected Application app;
    protected ParameterRepository prefs;

    protected void startBackend() throws Exception {
        backend = Backend.start(PORT);
        app = RuntimeEnvironment.getApplication();
        prefs = new ParameterRepository(app);
        prefs.setParameter("baseUrl", "http://127.0.0.1:" + PORT + "/");
        prefs.setParameter("token", "tok-giulia-0001");
        prefs.setParameter("jsonUser", StartRoutes.details(user()).toString());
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

    /** The signed-in user as the backend holds it. */
    protected JsonObject user() {
        return backend.userByToken("tok-giulia-0001");
    }

    /** Every text shown under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The first view of this type under root (root included), or null. */
    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays a list out tall enough for its rows to have views. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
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
        throw new AssertionError("condition not met in 10 s");
    }
}

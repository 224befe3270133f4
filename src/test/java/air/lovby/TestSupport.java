/*
 * Base class for the screen tests. startBackend starts the local backend, signs in with a token
 * and loads the strings into the app, and stopBackend resets the per-test state after each test.
 * Subclasses must call startBackend first, because backend, app and prefs stay null until then.
 * The remaining helpers read the backend's JSON, walk view trees, find dialogs and run
 * Robolectric's main looper. waitFor and idleRounds are the only ways the tests let network
 * answers, which arrive on the main looper, be applied. clockStep is static and shared, and it is
 * reset to zero after every test.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.Backend;
import server.StartRoutes;

/** Set-up of the screen tests: the backend on 8089, the signed-in token, the strings; and what they share. */
public abstract class TestSupport {

    /** How far waitFor moves the clock each round; zero only runs what is due. */
    protected static Duration clockStep = Duration.ZERO;

    /**
     * Set by startBackend and cleared by stopBackend; null outside that window.
     */
    protected Backend backend;
    protected Application app;
    protected ParameterRepository prefs;
    /** The token the test signed in with ("0": nobody). */
    protected String token;

    protected void startBackend(String token) throws Exception {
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
        this.token = token;
        // Stored so the app sends it with its requests; "0" stands for nobody signed in.
        prefs.setParameter("token", token);
        // The strings are copied from the backend's start data into the parameters and then
        // loaded, so the screens show the same texts a start-chain download would have given.
        prefs.setParameter("jsonStrings", backend.area("start").get("short").toString());
        prefs.setParameter("jsonLongStrings", backend.area("start").get("long").toString());
        StringsInitializer strings = new StringsInitializer(app, true);
        strings.initializeShortStrings();
        strings.initializeLongStrings();
        try {
            // Picasso's singleton can be set only once per process, so later tests get
            // IllegalStateException and keep the earlier instance.
            Picasso.setSingletonInstance(new Picasso.Builder(app).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier test set it
        }
    }

    @After
    public void stopBackend() {
        // the app's progress dialog is static: one left up would be closed in the next test's window
        AppUtils.hideProgress();
        // The null check covers a test that never called startBackend or failed before it
        // finished.
        if (backend != null) backend.stop();
        backend = null;
        // Reset because it is static, and a test may have changed it for its own run.
        clockStep = Duration.ZERO;
    }

    /**
     * No sound (the test machine's media player has nothing to play), and waitFor moves the clock
     * on, since Picasso's dispatcher hands its results over after a delay.
     */
    protected void soundOffClockOn() {
        prefs.setParameter("playSounds", "0");
        // Moves the clock 50 ms on each waitFor round.
        clockStep = Duration.ofMillis(50);
    }

    /** Caches the signed-in user as jsonUser, as the start chain leaves it. */
    protected void cacheUser() {
        // Stored as text at the time of the call, so later changes to the backend user do not
        // reach this cached copy.
        prefs.setParameter("jsonUser", StartRoutes.details(user()).toString());
    }

    /** The signed-in user as the backend holds it. */
    protected JsonObject user() {
        return backend.userByToken(token);
    }

    /** A text of data/users.json's "messages". */
    protected String message(String key) {
        return backend.message("users", key);
    }

    /** The live threads of the app's request queues. */
    protected static List<Thread> queueThreads() {
        // Volley's dispatchers are Thread subclasses, so filtering every live thread by class
        // finds the threads of all request queues: one cache thread and the network threads of
        // each queue.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).collect(Collectors.toList());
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
        // Returns zero when there is no progress object, no entry under key 1, or no entry for
        // this prog; otherwise it counts the entries in executed.
        if (progress == null || !progress.has("1") || !progress.getAsJsonObject("1").has(String.valueOf(prog))) return 0;
        return progress.getAsJsonObject("1").getAsJsonObject(String.valueOf(prog)).getAsJsonObject("executed").size();
    }

    /** Every text shown under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Depth-first, each view before its children, so the order follows the view tree.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The first view of this type under root (root included), or null. */
    protected static <T extends View> T first(View root, Class<T> type) {
        // Depth-first search, with the root checked first; the first match wins.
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
        // Exactly 1080 wide and at most 4000 tall, enough for a list of a few rows to bind a view
        // to every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
    }

    /** Lays the list out in a short window and scrolls it to its end, as a finger would. */
    protected static void scrollToEnd(RecyclerView list) {
        // A fixed window 800 tall; scrolling by far more than the content stops at the end, as a
        // list that loads more on reaching its end needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
        list.scrollBy(0, 100000);
    }

    /** Scrolls the list of firstPage rows to a later page that fails, retries, and checks the first page shows once. */
    protected static void retryAFailedLaterPage(RecyclerView list, int firstPage) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == firstPage);
        // Kept to tell afterwards whether the list got a new adapter or the same adapter changed
        // its count.
        RecyclerView.Adapter<?> first = list.getAdapter();
        scrollToEnd(list);
        // The later page's failure is expected to show a dialog, whose positive button is taken as
        // the retry.
        waitFor(() -> shownMessage() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for either change and then requires firstPage rows again. For example, with
        // firstPage 10, a retry that appended the first page a second time would give 20 rows and
        // fail.
        waitFor(() -> list.getAdapter() != first || first.getItemCount() != firstPage);
        assertEquals(firstPage, list.getAdapter().getItemCount());
    }

    /** The message of the last dialog shown, or null. */
    protected static String shownMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and one that is no longer showing counts as none.
        if (dialog == null || !dialog.isShowing()) return null;
        // AlertDialog shows its message in android.R.id.message; a dialog without that view gives
        // null.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether a progress dialog is still on screen. */
    protected static boolean progressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is checked, not just the latest, because another dialog may be on
            // top of the progress one.
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** Waits until the image view shows a picture this wide (the one loaded, not a placeholder) and returns it. */
    protected static Bitmap shownPicture(ImageView image, int width) throws InterruptedException {
        // The width tells the loaded bitmap from a placeholder of another width.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), moving the clock by clockStep. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep each, about ten seconds of wall time. With clockStep
        // zero, only tasks already due run. Otherwise the clock moves by clockStep each round, so
        // delayed posts become due: a 20 ms step over 200 rounds moves the looper clock 4 s.
        for (int i = 0; i < 200; i++) {
            if (clockStep.isZero()) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            // The condition is checked only after the looper has run, so even a condition that is
            // already true costs one round.
            if (condition.getAsBoolean()) return;
            // The sleep gives background threads, such as network dispatchers and the backend,
            // time to answer between rounds.
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Runs the main looper for rounds of 50 ms, for answers that may come or not. */
    protected static void idleRounds(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Never moves the clock, whatever clockStep holds, so only tasks already due run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

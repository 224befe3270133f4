/*
 * Plays the device in a Robolectric run: start() brings up the backend, grants permissions,
 * registers a camera and a browser activity, installs the manifest's content providers, and then
 * opens the launcher activity. Activities live on a stack of {controller, request} pairs. settle()
 * repeatedly advances the main looper and calls follow(), which moves in-app activities onto or
 * off the stack, returns results to callers, and parks starts aimed outside the app until answer()
 * replies. The user actions tap, type, menu, back, scroll and answer each end with a settle.
 * screen() and shot() read the views that roots() collects.
 */
package air.lovby;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * The phone's part of a run, in Robolectric: it starts the backend stand-in, launches the
 * manifest's launcher activity, starts the activities the app asks for, hands results back, and
 * lets a user tap, type, go back and answer outside activities (camera, gallery, browser...).
 * No app logic lives here.
 */
public class Phone {
    /**
     * Stays null until start(); start() reuses an existing server, and stop() with none does
     * nothing.
     */
    public Backend server;
    /**
     * The last entry is the top activity; index 1 holds the request only for starts with a
     * requestCode of 0 or more, so only those get a result back when they finish.
     */
    private final List<Object[]> stack = new ArrayList<>(); // {controller, caller intent-for-result or null}
    /** An activity outside the app that was started and is waiting for an answer. */
    public Intent outside;
    /**
     * Together with outsideCaller, keeps what answer() needs to deliver a result to the activity
     * that made the request.
     */
    private ShadowActivity.IntentForResult outsideRequest;
    private Activity outsideCaller;

    /** Stops the backend stand-in. */
    public void stop() {
        if (server != null) server.stop();
    }

    /** Starts the server, the app's content providers (as Android does) and its launcher activity. */
    public Phone start() throws Exception {
        if (server == null) server = Backend.start(Backend.PORT);
        // The phone plays sounds, and its user answers "Allow" to the app's permission requests.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // It is where the run's -Dphone.location=LAT,LNG puts it.
        if (!System.getProperty("phone.location", "").isEmpty()) locate(System.getProperty("phone.location"));
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // It has a camera app, whose pictures the user gives with "answer picture PATH".
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Lets an ACTION_IMAGE_CAPTURE intent resolve to the camera component, so the app sees
        // that a camera exists.
        packages.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // ... and a browser for web links.
        ComponentName browser = new ComponentName("browser.app", "browser.app.Browser");
        // The filter matches ACTION_VIEW http and https links in the DEFAULT and BROWSABLE
        // categories, which is how web links resolve to this browser.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        // GET_PROVIDERS lists the manifest's providers; each one is instantiated by class name and
        // registered under its authority, and the list is null when there are none.
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        if (app.providers != null) {
            for (ProviderInfo provider : app.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        }
        return restart();
    }

    /** Puts the phone at "LAT,LNG" (its GPS fix). */
    public static void locate(String latLng) {
        // "45.07,7.68" gives latitude 45.07 and longitude 7.68; input without a comma fails at
        // index 1.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(latLng.split(",")[0]));
        here.setLongitude(Double.parseDouble(latLng.split(",")[1]));
        here.setTime(System.currentTimeMillis());
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled before the fix is simulated, so the fix is reported on an active
        // provider.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.simulateLocation(here);
    }

    /** Closes every screen of the app and opens its launcher activity, as a user reopening it. */
    public Phone restart() {
        while (!stack.isEmpty()) ((ActivityController<?>) stack.remove(stack.size() - 1)[0]).pause().stop().destroy();
        // The loop above tears down from the top of the stack to the bottom; the launch intent
        // then enters with no request, and 3000 ms lets the first screen load.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch(launch, null);
        settle(3000);
        return this;
    }

    /**
     * Null when no activity is open, for example after the last one has finished.
     */
    public Activity top() {
        return stack.isEmpty() ? null : ((ActivityController<?>) stack.get(stack.size() - 1)[0]).get();
    }

    /**
     * Needs an explicit component, because the class is loaded from its name. The current top is
     * paused and stopped first. The new controller is pushed before setup(), so top() already
     * names it while it is created.
     */
    private void launch(Intent intent, ShadowActivity.IntentForResult request) {
        try {
            Activity caller = top();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (caller != null) ((ActivityController<?>) stack.get(stack.size() - 1)[0]).pause().stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(new Object[]{controller, request});
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) for about ms milliseconds, following the app's moves. */
    public void settle(long ms) {
        // A wall-clock deadline: each round advances the looper clock by 20 ms and sleeps 20 ms of
        // real time so worker threads can progress. An interrupt ends the wait early.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Handles at most one event per call: either a new start from the top activity or that
     * activity's finish.
     */
    private void follow() {
        Activity top = top();
        if (top == null) return;
        // Read before the started activities: an app that starts one from a worker thread and then
        // finishes has started it by the time it is seen finishing.
        boolean finishing = top.isFinishing() || top.isDestroyed();
        // Taking the start from the activity removes it; one entry is also taken from the
        // application's list of started activities, keeping the two in step.
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent intent = started.intent;
            // An explicit component in the app's own package goes on the stack. Implicit intents,
            // such as the camera's, and other packages are parked as outside.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top.getPackageName())) {
                launch(intent, started.requestCode >= 0 ? started : null);
            } else {
                outside = intent;
                outsideRequest = started;
                outsideCaller = top;
                System.out.println("phone: outside activity started: " + intent);
            }
            // Returning here leaves a finish seen in the same round for the next call, after the
            // start has been handled.
            return;
        }
        if (finishing) {
            // The finished activity is destroyed, the one beneath it is restarted and resumed,
            // and, if the finished one was started for a result, its code and data go to the
            // caller under the original request intent.
            Object[] done = stack.remove(stack.size() - 1);
            ActivityController<?> controller = (ActivityController<?>) done[0];
            controller.pause().stop().destroy();
            Activity caller = top();
            // When the last activity finishes the stack is empty, and there is nothing to resume.
            if (caller == null) return;
            ((ActivityController<?>) stack.get(stack.size() - 1)[0]).restart().resume();
            if (done[1] != null) {
                ShadowActivity finished = shadowOf(controller.get());
                shadowOf(caller).receiveResult(((ShadowActivity.IntentForResult) done[1]).intent,
                        finished.getResultCode(), finished.getResultIntent());
            }
        }
    }

    /** Answers the outside activity: "cancel", "ok", or "picture PATH" (camera or gallery). */
    public void answer(String how) {
        if (outside == null) throw new IllegalStateException("no outside activity is waiting");
        // Anything other than "ok" or "picture PATH" is a cancel with no data.
        Intent data = null;
        int code = Activity.RESULT_CANCELED;
        if (how.startsWith("picture ")) {
            // substring(8) skips "picture " (8 characters); the decoded bitmap goes in the "data"
            // extra and the file's Uri in the data, serving both camera-style and gallery-style
            // readers.
            File file = new File(how.substring(8).trim());
            Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
            data = new Intent();
            data.putExtra("data", picture);
            data.setData(Uri.fromFile(file.getAbsoluteFile()));
            code = Activity.RESULT_OK;
        } else if (how.equals("ok")) {
            code = Activity.RESULT_OK;
        }
        // Only starts made for a result receive an answer; outside is cleared either way.
        if (outsideRequest.requestCode >= 0) shadowOf(outsideCaller).receiveResult(outside, code, data);
        outside = null;
        settle(1500);
    }

    /** Every root view on screen, the activity's first, then the dialogs shown over it, then an open list (a Spinner's). */
    private List<View> roots() {
        // The order matters: find() walks these from the end, so a popup is searched first, then
        // dialogs, then the activity.
        List<View> roots = new ArrayList<>();
        if (top() != null) roots.add(top().getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs whose owner is the top activity count, so dialogs left over from
            // activities below are ignored.
            if (d.isShowing() && owner(d) == top()) roots.add(d.getWindow().getDecorView());
        }
        if (popup() != null) roots.add(popup().getContentView().getRootView());
        return roots;
    }

    private static PopupWindow popup() {
        // Only the latest popup is considered, and only while it is showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The activity a dialog was shown on: its dialogs close with it. */
    private static Activity owner(Dialog d) {
        // Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until an
        // Activity is reached; null when the chain never reaches one.
        Context context = d.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /** A view by id name (R.id.NAME, or android:id/NAME) or by the text it shows, dialogs first; NAME#N is the Nth of them. */
    public View find(String name) {
        // "OK#2" asks for the second match of "OK"; without a suffix the first is used, counting
        // from 1.
        int n = 1;
        if (name.matches(".*#\\d+")) {
            n = Integer.parseInt(name.substring(name.lastIndexOf('#') + 1));
            name = name.substring(0, name.lastIndexOf('#'));
        }
        // A name containing ":id/" is resolved as a full resource name, any other name as an id in
        // the app's package; an unknown name yields 0, which then matches by text only.
        int id = name.contains(":id/") ? top().getResources().getIdentifier(name, null, null)
                : top().getResources().getIdentifier(name, "id", top().getPackageName());
        List<View> found = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) named(roots.get(i), id, name, found);
        if (found.size() < n) throw new IllegalArgumentException("no view on screen named or showing: " + name);
        return found.get(n - 1);
    }

    /**
     * Depth-first, parent before children; a hidden view skips its whole subtree, and text must
     * match exactly.
     */
    private static void named(View v, int id, String name, List<View> found) {
        if (!v.isShown()) return;
        if ((id != 0 && v.getId() == id) || (v instanceof TextView && name.contentEquals(((TextView) v).getText()))) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) named(((ViewGroup) v).getChildAt(i), id, name, found);
        }
    }

    /** Taps a view with a finger (a row of a list is picked); a view that takes no touch is clicked. */
    public void tap(String name) {
        View v = find(name);
        // A floating menu shows only its round button (its items while open): the finger lands there.
        if (v instanceof FloatingActionMenu) v = ((FloatingActionMenu) v).getMenuIconView();
        // A view directly inside an AdapterView is picked as a row, with its position and item id,
        // rather than touched.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            // The user scrolls the view into sight; the finger lands on its middle and the
            // clickable view around it takes the touch.
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            // Idling lets any scroll requested above finish before positions are read.
            shadowOf(Looper.getMainLooper()).idle();
            View target = v;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            // Converts v's centre into target coordinates: a 100x40 view at left 16 inside an
            // unscrolled clickable parent gives x = 50 + 16 = 66 and y = 20 + its top.
            for (View p = v; p != target; p = (View) p.getParent()) {
                x += p.getLeft() - ((View) p.getParent()).getScrollX();
                y += p.getTop() - ((View) p.getParent()).getScrollY();
            }
            long now = SystemClock.uptimeMillis();
            boolean taken = target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // If the DOWN event was not consumed, a plain click is used instead.
            if (!taken) target.performClick();
        }
        settle(1500);
    }

    /** Scrolls the lists on screen down until a view showing text appears. */
    public void scroll(String text) {
        // Up to 60 rounds, each checking every root for the text and then scrolling; if the text
        // never appears it returns without error.
        for (int i = 0; i < 60; i++) {
            List<View> found = new ArrayList<>();
            for (View root : roots()) named(root, 0, text, found);
            if (!found.isEmpty()) return;
            scrollLists(top().getWindow().getDecorView());
            settle(200);
        }
    }

    private static void scrollLists(View v) {
        // Scrolls by half the visible height and keeps descending, so nested lists also move.
        if (v instanceof RecyclerView && v.isShown()) ((RecyclerView) v).scrollBy(0, v.getHeight() / 2);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollLists(((ViewGroup) v).getChildAt(i));
        }
    }

    public void type(String name, String text) {
        ((EditText) find(name)).setText(text);
        settle(300);
    }

    public void menu(String name) {
        // The item is named as an id in the app's package, and the looper settles afterwards so
        // the menu action runs.
        shadowOf(top()).clickMenuItem(top().getResources().getIdentifier(name, "id", top().getPackageName()));
        settle(1500);
    }

    /** Back closes the list or dialog on top, if any, else goes back in the activity. */
    public void back() {
        List<View> roots = roots();
        // Closes the most specific thing first: a popup, then the dialog drawn last, then the
        // activity.
        if (popup() != null) {
            popup().dismiss();
        } else if (roots.size() > 1) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView() == roots.get(roots.size() - 1)) d.onBackPressed();
            }
        } else {
            top().onBackPressed();
        }
        settle(1500);
    }

    /** The foreground activity and the texts on screen, one a line. */
    public String screen() {
        // Starts with the top activity's simple class name in brackets, or "no activity".
        StringBuilder out = new StringBuilder("[" + (top() == null ? "no activity" : top().getClass().getSimpleName()) + "]\n");
        for (View root : roots()) texts(root, out);
        PlayServices.maps(top(), out);
        // An outside start still waiting for answer() is shown last.
        if (outside != null) out.append("(waiting: ").append(outside).append(")\n");
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // EditText contents are bracketed, so "Torino" typed into a field reads "  [Torino]";
            // empty texts are left out.
            out.append(v instanceof EditText ? "  [" : "  ").append(((TextView) v).getText()).append(v instanceof EditText ? "]\n" : "\n");
        }
        if (v instanceof WebView) out.append("  (web page ").append(page((WebView) v)).append(")\n");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The page a WebView was given and its text, fetched as it asked: Robolectric has no web engine to draw it. */
    private static String page(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // A null or non-http URL is returned as is, printing "null" when nothing was loaded.
        if (url == null || !url.startsWith("http")) return String.valueOf(url);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The WebView's extra headers are sent too, so the server answers as it would the
            // page's own request.
            if (shadow.getLastAdditionalHttpHeaders() != null) shadow.getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
            String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Tags become spaces and runs of whitespace collapse, leaving one line of page text; a
            // failed fetch reports the exception instead.
            return url + ": " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        } catch (IOException e) {
            return url + ": " + e;
        }
    }

    /** Saves a PNG of the activity with its dialogs drawn over it (none when no activity is shown). */
    public void shot(File file) throws IOException {
        if (top() == null) {
            // With no activity, any earlier shot at this path is deleted, so no outdated image
            // remains.
            file.delete();
            return;
        }
        View decor = top().getWindow().getDecorView();
        // At least 1x1, since a decor view that is not laid out has zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            canvas.save();
            if (popup() != null && root == popup().getContentView().getRootView()) {
                // A popup is drawn at the x and y of its window, where the list dropped down.
                WindowManager.LayoutParams at = (WindowManager.LayoutParams) root.getLayoutParams(); // where the list dropped down
                canvas.translate(at.x, at.y);
            } else {
                // Other roots are centred over the decor, except the decor itself at 0: a 400x300
                // dialog over a 480x800 decor is moved by (40, 250).
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, root == decor ? 0 : (decor.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        // The file must have a parent directory; it is created if missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

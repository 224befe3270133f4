/*
 * Robolectric tests that build OptionsActivity against a backend started with a login token and a
 * cached user, then drive its widgets and wait until the server's copy of the user, the stored
 * preferences or the shown dialog reflect each action. Every test gets a fresh activity from
 * setUp, so state carries over only through the backend, the cache and the preferences. Tests that
 * reach the social page switch the ViewPager to page 2 and then find its fragment among those the
 * activity has attached.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import air.lovby.activities.LoginActivity;
import air.lovby.activities.OptionsActivity;
import air.lovby.fragments.SocialScoreFragment;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The options screen (profile form, picture, settings, password) and the social links. */
@RunWith(RobolectricTestRunner.class)
public class OptionsJobsTest extends TestSupport {

    /**
     * Rebuilt by setUp for each test; openAgain makes further instances without replacing this
     * one.
     */
    private OptionsActivity activity;

    @Before
    public void setUp() throws Exception {
        // The backend and the cached user are prepared before the activity is built, because
        // setup() runs the activity's creation, and the tests expect its fields to be filled from
        // this data.
        startBackend("tok-giulia-0001");
        cacheUser();
        activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Only connectingNetworksListsTheChosenOnesStats sets this property; clearing it keeps
        // later tests from inheriting the stub path.
        System.clearProperty("signin.profiles");
    }

    /**
     * Returns the first attached fragment of the given class; a page the ViewPager has not created
     * yet is not found, so callers wait for it before calling this.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Closes the most recent dialog, if there is one, so it does not stay over the screen for the
     * steps that follow.
     */
    private static void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
    }

    @Test
    public void profileFormRefusesAnEmptyEmailThenSavesAndUploadsThePicture() throws Exception {
        EditText email = activity.findViewById(R.id.user_data_email);
        EditText city = activity.findViewById(R.id.user_data_comune);
        waitFor(() -> "giulia.verdi@example.org".equals(email.getText().toString()));

        // An empty email must be refused: a message appears and the server still holds the old
        // address.
        email.setText("");
        activity.findViewById(R.id.user_data_confirm).performClick();
        waitFor(() -> shownMessage() != null);
        assertEquals("giulia.verdi@example.org", user().get("email").getAsString());
        dismissDialog();

        email.setText("giulia.rossi@example.org");
        city.setText("Torino");
        activity.findViewById(R.id.user_data_confirm).performClick();
        waitFor(() -> "Dati salvati.".equals(shownMessage()));
        assertEquals("giulia.rossi@example.org", user().get("email").getAsString());
        assertEquals("Torino", user().get("city").getAsString());

        // a camera picture, taken from the picture's button, shows there at once
        soundOffClockOn();
        // Both permissions are granted up front, so the camera path can go on without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.user_data_setimage).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // A 40x30 picture filled with 0xFFCC2233 has a red channel of 0xCC in every pixel, which
        // the final assertion checks.
        Bitmap sent = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        sent.eraseColor(0xFFCC2233);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sent.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera's answer is delivered to the intent the activity just started for a result,
        // with the temporary PNG's Uri as its data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ImageView image = activity.findViewById(R.id.user_data_image);
        // Samples the centre pixel (20, 15); the delta of 3 allows for small rounding of the red
        // value 0xCC.
        assertEquals(0xCC, Color.red(shownPicture(image, 40).getPixel(20, 15)), 3);
    }

    @Test
    public void settingsSwitchTheNewsletterAndChangeThePassword() throws Exception {
        Switch newsletter = activity.findViewById(R.id.settings_switch_nwletter);
        // The switch starts on; waiting until it is checked means the user's settings have reached
        // the screen.
        waitFor(newsletter::isChecked);
        newsletter.performClick();
        waitFor(() -> user().get("newsletter").getAsInt() == 0);

        ((EditText) activity.findViewById(R.id.settings_oldpwd)).setText("secret123");
        ((EditText) activity.findViewById(R.id.settings_newpwd)).setText("nuova456");
        ((EditText) activity.findViewById(R.id.settings_confpwd)).setText("nuova456");
        activity.findViewById(R.id.settings_button_save).performClick();
        // After the password is saved, the activity must finish, open LoginActivity and leave "0"
        // as the stored token.
        waitFor(() -> "nuova456".equals(user().get("password").getAsString()));
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", prefs.getParameter("token"));
    }

    /** Opens the options screen again, as the user does later, and lets its requests run. */
    private OptionsActivity openAgain() throws InterruptedException {
        // Builds a second, separate activity; 20 idle rounds give its requests time to complete
        // before the caller reads its views.
        OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        idleRounds(20);
        return again;
    }

    @Test
    public void aSettingTurnedOffEarlierShowsOffWhenTheOptionsOpenAgain() throws Exception {
        Switch newsletter = activity.findViewById(R.id.settings_switch_nwletter);
        waitFor(newsletter::isChecked);
        newsletter.performClick();
        waitFor(() -> user().get("newsletter").getAsInt() == 0);

        // the cached copy still has it on, the server's copy has it off
        Switch shown = openAgain().findViewById(R.id.settings_switch_nwletter);
        assertFalse(shown.isChecked());
    }

    @Test
    public void anUnreadableUserReplyLeavesTheCachedOneForTheNextVisit() throws Exception {
        // With "phone" removed from the server's user, the reply counts as unreadable; the first
        // reopening receives it, and the second must still show the cached email.
        user().remove("phone");
        openAgain();

        EditText email = openAgain().findViewById(R.id.user_data_email);
        assertEquals("giulia.verdi@example.org", email.getText().toString());
    }

    @Test
    public void anUnreadableSocialsReplyIsNotKeptForTheNextVisit() throws Exception {
        // Dropping "Icona" from the first social entry makes the socials reply unreadable; the
        // message must appear again on a later visit, so the bad reply was not kept.
        backend.area("profile").getAsJsonArray("socials").get(0).getAsJsonObject().remove("Icona");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shownMessage() != null);
        dismissDialog();

        OptionsActivity again = openAgain();
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shownMessage() != null);
    }

    @Test
    public void connectingNetworksListsTheChosenOnesStats() throws Exception {
        // Points the sign-in flow at a stub profiles file; tearDown removes the property.
        System.setProperty("signin.profiles", "stubs/signin/profiles.json");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The social page must exist before page() can find it.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SocialScoreFragment));
        SocialScoreFragment social = page(SocialScoreFragment.class);
        // Stored jsonSocials containing "IsConnected" shows that the socials list has loaded.
        waitFor(() -> prefs.getParameter("jsonSocials").contains("IsConnected"));

        // SocialClickHandler is an inner class, so it is created through the fragment instance.
        social.new SocialClickHandler().onTwitterClick();
        // Linking succeeds once the server's user has a twitter entry and the stored socials hold
        // a connected entry whose Rank starts with "55".
        waitFor(() -> user().getAsJsonObject("socials").has("twitter")
                && prefs.getParameter("jsonSocials").contains("\"IsConnected\":true,\"Rank\":\"55"));
        RecyclerView stats = activity.findViewById(R.id.score_stat_recyclerStats);
        waitFor(() -> stats.getAdapter() != null && stats.getAdapter().getItemCount() == 3);

        // the Instagram row, still unlinked while Twitter is linked, starts Instagram's sign-in
        social.new SocialClickHandler().onInstagramClick();
        waitFor(() -> user().getAsJsonObject("socials").has("instagram")
                && prefs.getParameter("jsonSocials").contains("\"IsConnected\":true,\"Rank\":\"64"));
        // the Instagram select button lists Instagram's stats
        social.new SocialClickHandler().selectSocial(2);
        // The list is laid out so its rows are bound before their texts are read.
        layOut(stats);
        waitFor(() -> texts(stats).contains("Foto del mese"));
    }

    @Test
    public void anUnrankedNetworkOffersToFetchTheSocialsAgain() throws Exception {
        // Twitter is linked on the server's user, while the second socials entry has the rank
        // "n.d."; the page is expected to answer with the connection-error message.
        user().getAsJsonObject("socials").add("twitter", new JsonObject());
        backend.area("profile").getAsJsonArray("socials").get(1).getAsJsonObject().addProperty("Rank", "n.d.");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> "Errore di connessione. Controlla la rete e riprova.".equals(shownMessage()));
    }
}

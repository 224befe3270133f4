package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import air.lovby.activities.LoginActivity;
import air.lovby.activities.OptionsActivity;
import air.lovby.fragments.SocialScoreFragment;
import air.lovby.fragments.UserProfileFragment;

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

    private OptionsActivity activity;

    @Before
    public void setUp() throws Exception {
        startBackend("tok-giulia-0001");
        cacheUser();
        activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("signin.profiles");
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void dismissDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) dialog.dismiss();
    }

    @Test
    public void profileFormRefusesAnEmptyEmailThenSavesAndUploadsThePicture() throws Exception {
        EditText email = activity.findViewById(R.id.user_data_email);
        EditText city = activity.findViewById(R.id.user_data_comune);
        waitFor(() -> "giulia.verdi@example.org".equals(email.getText().toString()));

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

        page(UserProfileFragment.class).onImageSelected(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        waitFor(() -> backend.area("profile").has("pictures") && backend.area("profile").getAsJsonObject("pictures").has("1"));
        assertTrue(user().get("profilePic").getAsString().endsWith("/images/profile/1.jpg"));
    }

    @Test
    public void settingsSwitchTheNewsletterAndChangeThePassword() throws Exception {
        Switch newsletter = activity.findViewById(R.id.settings_switch_nwletter);
        waitFor(newsletter::isChecked);
        newsletter.performClick();
        waitFor(() -> user().get("newsletter").getAsInt() == 0);

        ((EditText) activity.findViewById(R.id.settings_oldpwd)).setText("secret123");
        ((EditText) activity.findViewById(R.id.settings_newpwd)).setText("nuova456");
        ((EditText) activity.findViewById(R.id.settings_confpwd)).setText("nuova456");
        activity.findViewById(R.id.settings_button_save).performClick();
        waitFor(() -> "nuova456".equals(user().get("password").getAsString()));
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", prefs.getParameter("token"));
    }

    @Test
    public void connectingNetworksListsTheChosenOnesStats() throws Exception {
        System.setProperty("signin.profiles", "stubs/signin/profiles.json");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SocialScoreFragment));
        SocialScoreFragment social = page(SocialScoreFragment.class);
        waitFor(() -> prefs.getParameter("jsonSocials").contains("IsConnected"));

        social.new SocialClickHandler().onTwitterClick();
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
        layOut(stats);
        waitFor(() -> texts(stats).contains("Foto del mese"));
    }
}

/*
 * Runs the login screen under Robolectric against a local backend started with token "0". A good
 * login stores the server's token and opens the main screen with the login extra. That main screen
 * must store the user details before it shows the missions tab. A wrong password shows the
 * server's message, starts nothing and leaves the token at "0". The social button reads a profile
 * from the file named by a system property and opens registration with it.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import air.lovby.activities.LoginActivity;
import air.lovby.activities.MainActivity;
import air.lovby.activities.RegisterActivity;
import air.lovby.fragments.MissionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import signin.SocialSignIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    /**
     * setUp rebuilds this for each test, so no typed text or started intent carries over.
     */
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        startBackend("0");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are filled before the tap, because the tap is what sends the request.
     */
    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void loginStoresTheTokenAndOpensTheMainScreen() throws Exception {
        logIn("giulia.verdi@example.org", "secret123");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login extra set to 1 marks a main screen reached from a login, as MainScreenTest
        // also opens it.
        assertEquals(1, next.getIntExtra("login", 0));
        assertEquals("tok-giulia-0001", prefs.getParameter("token"));

        // the missions tab (whose header reads jsonUser) opens only once the details are stored
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Every pass asserts that the missions tab never appears before jsonUser holds the user's
        // email. The wait ends when the container's fragment is the missions tab.
        waitFor(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(tab == null || prefs.getParameter("jsonUser").contains("giulia.verdi@example.org"));
            return tab instanceof MissionsFragment;
        });
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndStays() throws Exception {
        logIn("giulia.verdi@example.org", "not-her-password");
        waitFor(() -> message("wrongLogin").equals(shownMessage()));

        // No screen was started, and the token keeps the value the backend was started with.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("0", prefs.getParameter("token"));
    }

    @Test
    public void facebookSignUpOpensRegistrationWithTheProfile() throws Exception {
        // The profile file is keyed by provider name. SocialSignIn takes the file's path from its
        // system property when the button is tapped.
        Path profiles = Files.createTempFile("profiles", ".json");
        Files.write(profiles, ("{\"facebook\": {\"name\": \"Anna\", \"surname\": \"Rossi\", "
                + "\"email\": \"anna@example.org\", \"birthDate\": \"5-3-1990\", \"gender\": \"f\"}}").getBytes());
        System.setProperty(SocialSignIn.PROPERTY, profiles.toString());
        try {
            activity.findViewById(R.id.login_facebook).performClick();
        } finally {
            // The property is cleared even if the click throws, so later tests in the same JVM do
            // not read this profile.
            System.clearProperty(SocialSignIn.PROPERTY);
        }

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The social extra carries the short code fb, and the profile's email and gender pass
        // through unchanged.
        assertEquals("fb", next.getStringExtra("social"));
        assertEquals("anna@example.org", next.getStringExtra("email"));
        assertEquals("f", next.getStringExtra("gender"));
    }
}

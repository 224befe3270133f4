/*
 * Runs the three-step registration screen against the local backend, with no one signed in (token
 * "0") and the social extra set to "no". Helpers look up the current step's fragment in
 * R.id.container and then type into or click its views. Tests move through the steps by waiting
 * for the next fragment class to appear. Results are checked on the backend's user list, the
 * stored token, the next started activity and the shown dialog message. Other tests cover the
 * event tracker's requests and a destroy that happens while the final request is in flight.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import air.lovby.activities.MainActivity;
import air.lovby.activities.RegisterActivity;
import air.lovby.fragments.RegisterStep1Fragment;
import air.lovby.fragments.RegisterStep2Fragment;
import air.lovby.fragments.RegisterStep3Fragment;
import air.lovby.model.StringsInitializer;
import air.lovby.tracking.EventTracker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends TestSupport {

    /**
     * Kept so that a test can drive the lifecycle itself, as the test that destroys the screen
     * mid-request does.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        startBackend("0");
        Intent intent = new Intent(app, RegisterActivity.class).putExtra("social", "no");
        // setup() runs the activity through create, start and resume before any step is filled.
        controller = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * The fragment in the container changes as the steps advance, so helpers look it up on every
     * call instead of keeping it.
     */
    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Sets the text directly with no key events, so only what the app reads from the field's text
     * takes effect.
     */
    private void type(int id, String text) {
        ((EditText) step().getView().findViewById(id)).setText(text);
    }

    private void click(int id) {
        step().getView().findViewById(id).performClick();
    }

    /**
     * Fills every step-one field with a fixed surname, a password equal to its confirmation and a
     * dash-separated birth date, then confirms. Only the name and email vary between tests.
     */
    private void fillStep1(String name, String email) {
        type(R.id.register_step1_name, name);
        type(R.id.register_step1_surname, "Galli");
        type(R.id.register_step1_email, email);
        type(R.id.register_step1_password, "Passw0rd!");
        type(R.id.register_step1_confpassword, "Passw0rd!");
        type(R.id.register_step1_birth, "1-4-1995");
        click(R.id.register_step1_confirm);
    }

    /**
     * Searches the backend's users by exact email and returns null when none matches, which the
     * tests use to tell whether the account exists yet.
     */
    private JsonObject backendUser(String email) {
        for (JsonElement u : backend.users()) {
            if (u.getAsJsonObject().get("email").getAsString().equals(email)) return u.getAsJsonObject();
        }
        return null;
    }

    /** Steps one and two for Sara, then both consents and the confirm of step three. */
    private void sendThreeSteps() throws Exception {
        fillStep1("Sara", "sara.galli@example.org");
        // The next step's fragment replaces the current one later, so each step waits for the
        // class to change before typing.
        waitFor(() -> step() instanceof RegisterStep2Fragment);

        type(R.id.register_step2_city, "TO");
        type(R.id.register_step2_comune, "Torino");
        type(R.id.register_step2_address, "Via Po");
        type(R.id.register_step2_civic, "3");
        type(R.id.register_step2_cap, "10123");
        type(R.id.register_step2_phone, "3400000000");
        click(R.id.register_step2_confirm);
        waitFor(() -> step() instanceof RegisterStep3Fragment);

        ((CheckBox) step().getView().findViewById(R.id.register_step3_authprivacy)).setChecked(true);
        ((CheckBox) step().getView().findViewById(R.id.register_step3_authprofile)).setChecked(true);
        // Both consent boxes are ticked before step three is confirmed.
        click(R.id.register_step3_confirm);
    }

    @Test
    public void threeStepsCreateTheUserAndOpenTheMainScreen() throws Exception {
        sendThreeSteps();
        // peek leaves the intent queued; getNextStartedActivity below then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 would mean the login extra is missing; 1 is expected.
        assertEquals(1, next.getIntExtra("login", 0));
        JsonObject user = backendUser("sara.galli@example.org");
        assertTrue(user.get("regComplete").getAsBoolean());
        assertEquals("Torino", user.get("city").getAsString());
        // The token the app stored must be the one the backend issued to the new user.
        assertEquals(user.get("token").getAsString(), prefs.getParameter("token"));
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() throws Exception {
        // Counted first, to prove afterwards that no user was added.
        int users = backend.users().size();
        fillStep1("", "nobody@example.org");
        // idleRounds is used rather than waitFor because nothing should arrive; a request sent by
        // mistake would still have time to show up.
        idleRounds(10);

        // The form's own message, not the server's: nothing was sent.
        assertEquals(new StringsInitializer(app, true).getShortString(573), shownMessage());
        assertTrue(step() instanceof RegisterStep1Fragment);
        assertEquals(users, backend.users().size());
    }

    @Test
    public void aTakenEmailIsRefusedByTheServer() throws Exception {
        // This email already belongs to a seeded backend user, so the shown message must be the
        // backend's emailTaken text.
        fillStep1("Giulia", "giulia.verdi@example.org");
        waitFor(() -> message("emailTaken").equals(shownMessage()));

        assertTrue(step() instanceof RegisterStep1Fragment);
    }

    @Test
    public void twoEventsTrackedInARowGoOutEachWithItsOwnType() throws Exception {
        EventTracker tracker = new EventTracker(activity, activity.getIntent());
        tracker.track("apertura");
        tracker.track("registrazione");
        // The test polls the size of this one array, so it expects the backend to append to the
        // same JsonArray it returned.
        JsonArray events = Backend.array(backend.area("events"), "events");
        waitFor(() -> events.size() == 2);
        Set<String> types = new HashSet<>();
        // Collecting into a set makes the order of the two requests irrelevant; two events sent
        // with the same type would give a set of one and fail.
        for (JsonElement e : events) types.add(e.getAsJsonObject().get("tipo").getAsString());
        assertEquals(Set.of("apertura", "registrazione"), types);
    }

    @Test
    public void backFromStepTwoRebuildsStepOneFromTheForm() throws Exception {
        fillStep1("Sara", "sara.galli@example.org");
        waitFor(() -> step() instanceof RegisterStep2Fragment);

        activity.onBackPressed();
        // Runs the back navigation's pending work on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(step() instanceof RegisterStep1Fragment);
        // The rebuilt step one must still show the name typed earlier.
        assertEquals("Sara", ((EditText) step().getView().findViewById(R.id.register_step1_name)).getText().toString());
        // Going back from step two must not close the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTheRegistrationWhileItIsSentOpensNothing() throws Exception {
        sendThreeSteps();
        // The stand-in holds the user before the screen goes; the main looper is not run meanwhile,
        // so the reply waits on it until after the destroy.
        for (int i = 0; i < 200 && backendUser("sara.galli@example.org") == null; i++) Thread.sleep(50);
        // The loop allows 200 tries of 50 ms, about ten seconds; this fails if the user never
        // reached the backend.
        assertNotNull(backendUser("sara.galli@example.org"));
        // The destroy happens before the main looper has run the reply, so the reply arrives at a
        // destroyed screen.
        controller.pause().stop().destroy();
        idleRounds(10);

        // The late reply must not start the next screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}

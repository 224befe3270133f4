/*
 * Runs the app's start chain on a Phone object backed by its own local backend, and checks which
 * screen it lands on and what it stores. Parameters set before phone.start() choose the path. An
 * older strings version forces a download, and a stored token with a matching advertising id leads
 * to the main screen. Other tests check the parameter repository directly: preset URLs, writes to
 * unknown keys that are dropped, and insertAll adding a new row. stopServer stops the Phone after
 * every test.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import android.preference.PreferenceManager;

import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import air.lovby.activities.LoginActivity;
import air.lovby.activities.MainActivity;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.room.DbManager;
import air.lovby.room.entity.Parameter;

/** The start chain (LoadingActivity) against the backend stand-in, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @After
    public void stopServer() {
        phone.stop();
    }

    /**
     * A new repository on each call; all of them read and write the same stored parameters of the
     * application.
     */
    private ParameterRepository parameters() {
        return new ParameterRepository(RuntimeEnvironment.getApplication());
    }

    @Test
    public void downloadsStringsAndCountriesThenOpensTheLogin() throws Exception {
        // A version of "0" is older than the backend's, so the chain downloads the strings, and
        // afterwards the stored version is "1".
        parameters().setParameter("stringsVersion", "0");
        phone.start();
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("1", parameters().getParameter("stringsVersion"));
        // A short string read after the download must match the backend's text, which shows that
        // the download was stored and loaded.
        assertEquals("Riprova", new StringsInitializer(phone.top()).getShortString(648));
        assertTrue(parameters().getParameter("jsonCountry").contains("San Marino"));
    }

    @Test
    @Config(shadows = PlayServices.AdvertisingId.class)
    public void aReturningUserWithAnAdvertisingIdGoesStraightToTheMainScreen() throws Exception {
        System.setProperty("advertising.id", "aid-giulia");
        // The property is set only around start and cleared in finally, so it cannot leak into
        // later tests in the same JVM.
        try {
            parameters().setParameter("googleAID", "aid-giulia");
            parameters().setParameter("token", "tok-giulia-0001");
            phone.start();
        } finally {
            System.clearProperty("advertising.id");
        }
        // phone.screen() is the assertion message, so a failure shows what was on screen instead.
        assertTrue(phone.screen(), phone.top() instanceof MainActivity);
        assertTrue(parameters().getParameter("jsonUser").contains("giulia.verdi@example.org"));
        // The popups list is expected to be stored, and empty.
        assertEquals("[]", parameters().getParameter("jsonPopUps"));
    }

    @Test
    public void parametersAreSeededWithTheBasePathAndOnlyKnownOnesAreWritten() {
        ParameterRepository parameters = parameters();
        // The repository comes with this URL preset, without the test writing it.
        assertEquals("http://127.0.0.1:8089/api/countries", parameters.getParameter("countryUrl"));
        parameters.setParameter("noSuchParameter", "x");
        // A write to a key the repository does not know is dropped, and reading that key gives
        // empty text.
        assertEquals("", parameters.getParameter("noSuchParameter"));
    }

    @Test
    public void insertAllStoresAParameterThatHasNoRowYet() {
        Parameter parameter = new Parameter();
        parameter.setParameter("newParameter");
        parameter.setValue("x");
        // Unlike setParameter, insertAll through the DAO adds a row for a key that had none.
        DbManager.getInstance(RuntimeEnvironment.getApplication()).getParameterDao().insertAll(parameter);
        assertEquals("x", parameters().getParameter("newParameter"));
    }

    @Test
    public void stringsAreNotDownloadedAgainWhenTheLocalVersionIsNotOlder() throws Exception {
        // The local version equals the backend's, so no download is expected; the marker "0" in
        // jsonStrings would be overwritten if a download ran.
        parameters().setParameter("stringsVersion", "1");
        parameters().setParameter("jsonStrings", "0");
        phone.start();
        assertTrue(phone.top() instanceof LoginActivity);
        assertEquals("0", parameters().getParameter("jsonStrings"));
    }

    @Test
    public void withNoAdvertisingIdTheStoredFlagSaysThereIsNone() throws Exception {
        phone.start();
        assertTrue(phone.top() instanceof LoginActivity);
        // The flag is kept as the text "false" in the default shared preferences, not in the
        // parameter repository.
        assertEquals("false", PreferenceManager.getDefaultSharedPreferences(phone.top()).getString("hasGoogleAID", null));
    }

    @Test
    public void aNewerStringsVersionIsKeptOnlyOnceEveryDownloadIsDone() throws Exception {
        parameters().setParameter("stringsVersion", "0");
        // The backend is started here, before phone.start(), so its start data can be changed
        // first; without the long strings, not every download can finish.
        phone.server = server.Backend.start(server.Backend.PORT);
        phone.server.area("start").remove("long");
        phone.start();
        assertTrue(phone.screen(), phone.screen().contains("Abbandona"));
        phone.tap("Abbandona");
        // The version stays "0" because not every download completed.
        assertEquals("0", parameters().getParameter("stringsVersion"));
    }

    @Test
    public void aBadAnswerOffersARetryThatGoesOn() throws Exception {
        parameters().setParameter("stringsVersion", "0");
        phone.start();
        // A second Phone that shares the first one's backend and starts after the first has
        // already run its chain.
        Phone again = new Phone();
        again.server = phone.server;
        // A non-numeric version makes the answer bad, which is expected to offer a retry.
        phone.server.area("start").add("stringsVersion", new JsonPrimitive("broken"));
        again.start();
        assertTrue(again.screen(), again.screen().contains("Riprova"));
        // The version is put back to the number 1 before the retry, so the retried chain can go on
        // to the login.
        phone.server.area("start").add("stringsVersion", new JsonPrimitive(1));
        again.tap("Riprova");
        assertTrue(again.top() instanceof LoginActivity);
    }
}

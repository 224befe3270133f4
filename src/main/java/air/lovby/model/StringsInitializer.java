/*
 * Loads the app's texts from JSON parameters into two local stores and reads them back by number.
 * initializeLongStrings and initializeShortStrings each read a JSON array parameter, parse it,
 * clear the matching repository and insert each element's prog and testo; failures are reported
 * and swallowed. getLongString and getShortString open a new repository on each call and look up a
 * text by its prog key, so they find data only after the matching initialize method has run.
 */
package air.lovby.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import air.lovby.prefs.LongStringRepository;
import air.lovby.prefs.ParameterRepository;
import air.lovby.prefs.ShortStringRepository;
import air.lovby.tracking.CrashReporter;

public class StringsInitializer {

    private Application application;
    private ParameterRepository dataStore;
    private CrashReporter logger;

    /**
     * With creatingInstance true, any Context works, because the Application comes from
     * getApplicationContext. With false, the context must be an Activity or the cast throws.
     */
    public StringsInitializer(Context context, Boolean creatingInstance) {
        if (creatingInstance)
            this.application = (Application) context.getApplicationContext();
        else
            this.application = ((Activity) context).getApplication();
        this.dataStore = new ParameterRepository(application);
        this.logger = new CrashReporter(application);
    }

    /**
     * Behaves like the other constructor with false: the context must be an Activity.
     */
    public StringsInitializer(Context context) {
        this.application = ((Activity) context).getApplication();
        this.dataStore = new ParameterRepository(application);
        this.logger = new CrashReporter(application);
    }

    public void initializeLongStrings() {
        String jsonStrings = this.dataStore.getParameter("jsonLongStrings");
        LongStringRepository repository = new LongStringRepository(application);

        JSONArray strings;
        try {

            // The text is parsed before the repository is cleared, so a malformed parameter keeps
            // the previous strings. An error partway through the inserts leaves only the rows
            // added so far.
            strings = new JSONArray(jsonStrings);

            //aggiorniamo i dati
            repository.clear();
            for (int i = 0; i < strings.length(); i++) {
                JSONObject string = strings.getJSONObject(i);
                //localmente usiamo un Database
                repository.insert(string.getInt("prog"), string.getString("testo"));
            }

        } catch (JSONException e) {
            logger.reportException("Eccezione gestita: Errore parser longStrings. - UIString.initializeShort", e);
        } catch (Exception e) {
            // Catches failures outside parsing, such as repository errors, and reports them with a
            // separate message.
            logger.reportException("Eccezione gestita: Errore generico longStrings. - UIString.initializeShort", e);
        }

    }

    /**
     * Mirrors initializeLongStrings, but reads the "jsonStrings" parameter into
     * ShortStringRepository.
     */
    public void initializeShortStrings() {
        String jsonStrings = this.dataStore.getParameter("jsonStrings");
        ShortStringRepository shortStringRepository = new ShortStringRepository(application);

        JSONArray strings;
        try {
            strings = new JSONArray(jsonStrings);
            //aggiorniamo i dati
            shortStringRepository.clear();
            for (int i = 0; i < strings.length(); i++) {
                JSONObject string = strings.getJSONObject(i);
                //localmente usiamo un Database
                shortStringRepository.insert(string.getInt("prog"), string.getString("testo"));
            }
        } catch (JSONException e) {
            logger.reportException("Eccezione gestita: Errore parser shortStrings. - UIString.initializeShort", e);
        } catch (Exception e) {
            logger.reportException("Eccezione gestita: Errore generico shortStrings. - UIString.initializeShort", e);
        }

    }

    /**
     * Each call builds a fresh repository bound to the Application and returns whatever it holds
     * for the key.
     */
    public String getLongString(final int key) {
        LongStringRepository repository = new LongStringRepository(this.application);
        return repository.get(key);

    }

    public String getShortString(final int key) {
        ShortStringRepository repository = new ShortStringRepository(this.application);
        return repository.get(key);
    }

}

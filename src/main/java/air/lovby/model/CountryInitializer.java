/*
 * Rebuilds the local country table from a JSON array stored under the "jsonCountry" parameter.
 * initialize reads the parameter, parses it, clears CountryRepository and inserts each country's
 * prog number and name. Any failure is reported through CrashReporter and swallowed.
 */
package air.lovby.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import air.lovby.prefs.CountryRepository;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;

public class CountryInitializer {

    private Application application;
    private ParameterRepository dataStore;
    private CrashReporter logger;

    /**
     * The context must be an Activity; any other Context throws ClassCastException here.
     */
    public CountryInitializer(Context context) {
        this.application = ((Activity) context).getApplication();
        this.dataStore = new ParameterRepository(application);
        this.logger = new CrashReporter(context);
    }

    public void initialize() {
        //recuperiamo il json dei paesi
        String jsonCountries = this.dataStore.getParameter("jsonCountry");

        CountryRepository repository = new CountryRepository(application);
        try {
            // Parsing happens before the table is cleared, so malformed JSON leaves the existing
            // rows untouched. A failure during the inserts leaves the table only partly filled.
            JSONArray countries = new JSONArray(jsonCountries);
            //aggiorniamo i dati
            repository.clear();

            for (int i = 0; i < countries.length(); i++) {
                JSONObject country = countries.getJSONObject(i);
                //localmente usiamo un Database
                repository.insert(country.getInt("prog"), country.getString("name"));

            }
        } catch (Exception exception) {
            logger.reportException("Eccezione gestita: Errore SQL in inserimento paese - UICountry.initialize", exception);
        }
    }

}

/*
 * Downloads one badge by its code from the badgeDetailsUrl parameter and publishes it through
 * LiveData, using a Volley queue owned by this instance. getBadge starts a request and returns the
 * same badge LiveData on every call, so the observer gets the result later. Transport and HTTP
 * errors are posted to the errors LiveData. A body that Gson cannot map to BadgeOverview sets
 * loadError to true and is reported through CrashReporter. Each new request cancels any
 * still-pending one from the same instance.
 */
package air.lovby.prefs;

import air.lovby.model.BadgeOverview;
import air.lovby.tracking.CrashReporter;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class BadgeDetailsViewModel
{
    private ParameterRepository parameters;
    private CrashReporter crashReporter;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String token;
    private BadgeOverview badge;

    private MutableLiveData<BadgeOverview> badgeLiveData;
    private MutableLiveData<VolleyError> errorsLiveData;
    private MutableLiveData<Boolean> loadError;

    public BadgeDetailsViewModel(Application application)
    {
        requestQueue = Volley.newRequestQueue(application.getApplicationContext());
        crashReporter = new CrashReporter(application);
        parameters = new ParameterRepository(application);
        token = parameters.getParameter("token");
        badgeLiveData = new MutableLiveData<>();
        errorsLiveData = new MutableLiveData<>();
        loadError = new MutableLiveData<>();
        loadError.setValue(false);
    }

    // Scarica il badge dal server
    private void fetchBadge(String code)
    {
        // Crea la nuova richiesta
        String url = parameters.getParameter("badgeDetailsUrl") + code;
        // The code is appended with no separator, so the stored badgeDetailsUrl must end where the
        // code belongs: a value ending in "/badge/" plus "AB12" gives ".../badge/AB12".
        request = new StringRequest(Request.Method.GET, url, responseListener,
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        errorsLiveData.setValue(error);
                    }
                }
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> params = new HashMap<>();
                // The token read at construction goes out as the authToken header on every
                // request.
                params.put("authToken", token);

                return params;
            }
        };

        // Tagging before cancelAll and adding afterwards cancels only older requests from this
        // instance, never the one just built.
        request.setTag(this);
        requestQueue.cancelAll(this);

        requestQueue.add(request);
    }

    public MutableLiveData<BadgeOverview> getBadge(String badgeCode)
    {
        fetchBadge(badgeCode);
        return badgeLiveData;
    }

    public MutableLiveData<VolleyError> getErrors()
    {
        return errorsLiveData;
    }
    public MutableLiveData<Boolean> getLoadError() { return loadError; }

    private Response.Listener<String> responseListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            // A fresh Gson is built for each response; it holds no state between calls.
            Gson gson = new Gson();

            try
            {
                // Aggiorna il risultato della richiesta
                badge = gson.fromJson(response, BadgeOverview.class);
                // Gson returns null for an empty body, and that null is then posted as the badge.
                badgeLiveData.setValue(badge);
            }
            catch (JsonSyntaxException e)
            {
                // After the first parse failure loadError stays true even if a later badge loads,
                // because nothing in this class resets it.
                loadError.setValue(true);
                crashReporter.reportException("Errore nella chiamata API " + this.getClass().getName(), e);
            }
        }
    };
}

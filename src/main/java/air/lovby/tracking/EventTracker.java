/*
 * Sends analytics events as form-encoded POST requests to the eventsUrl parameter and stores the
 * user GUID that the server returns. Each track call reloads the UTM values from the default
 * SharedPreferences, along with the stored GUID and token. It then queues a Volley request that
 * carries them as form fields and an authToken header. A successful reply writes the returned guid
 * back into the userGUID parameter, so later events reuse it, while error replies are ignored. The
 * public getters re-read the same sources on demand.
 */
package air.lovby.tracking;

import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker implements Response.Listener<String>, Response.ErrorListener
{
    private String token;
    private String userGuid = "";
    private String eventType;
    private String source;
    private String medium;
    private String term;
    private String content;
    private String campaign;
    private String eventsUrl;
    private RequestQueue requestQueue;
    private SharedPreferences preferences;
    private ParameterRepository parameters;
    private Context context;
    private Intent intent;


    public EventTracker(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        parameters = new ParameterRepository(((Activity) context).getApplication());
        NetworkDialogUtils networkDialogUtils = new NetworkDialogUtils(context);
        // Each tracker owns its own Volley queue built from the given context.
        requestQueue = Volley.newRequestQueue(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void loadUtmParameters()
    {
        // With no saved preferences, an event carries the fixed source default, "no" for medium,
        // term and content, and "app" for campaign.
        source = preferences.getString("source", "mainapp");
        medium = preferences.getString("medium", "no");
        term = preferences.getString("term", "no");
        content = preferences.getString("content", "no");
        campaign = preferences.getString("campaign", "app");
    }

    /**
     * Volley builds the headers and body later, on its own thread, from the values copied here, so
     * a later track call or getter on the same instance does not change what this request sends.
     */
    public void track(String type)
    {
        // Salva il tipo di evento da inviare.
        eventType = type;

        // Re-read on every call, so a changed base URL or eventsUrl applies to the next event.
        eventsUrl = parameters.getParameter("eventsUrl");
        loadUtmParameters();

        userGuid = parameters.getParameter("userGUID");
        // A stored "0" means no GUID yet and is sent as an empty field. A missing row already
        // gives "", and the token below follows the same rule.
        if (userGuid.equals("0"))
            userGuid = "";
        token = parameters.getParameter("token");
        if (token.equals("0"))
            token = "";

        final String eventType = this.eventType, userGuid = this.userGuid, token = this.token, source = this.source,
                medium = this.medium, term = this.term, content = this.content, campaign = this.campaign;

        // The tracker itself is both the success and the error listener, so every reply to every
        // queued event goes to onResponse or onErrorResponse below.
        StringRequest request = new StringRequest(Request.Method.POST, eventsUrl, this, this)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<String, String>();

                // The header is sent even when the token is empty.
                params.put("authToken", token);

                return params;
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                // Codifica i dati relativi all'evento
                params.put("tipo", eventType);
                // "tipo" carries the event type passed to track.
                params.put("guid", userGuid);
                params.put("source", source);
                params.put("medium", medium);
                params.put("term", term);
                params.put("content", content);
                params.put("campaign", campaign);

                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * These getters re-read the preferences and overwrite the fields, not what queued requests send.
     */
    public String getContent()
    {
        content = preferences.getString("content", "no");
        return content;
    }

    public String getMedium()
    {
        medium = preferences.getString("medium", "no");
        return medium;
    }

    public String getSource()
    {
        source = preferences.getString("source", "mainapp");
        return source;
    }

    public String getTerm()
    {
        term = preferences.getString("term", "no");
        return term;
    }

    @Override
    public void onResponse(String response)
    {
        JSONObject obj;

        try
        {
            obj = new JSONObject(response);
            String guid = obj.getString("guid");

            // setParameter only updates an existing userGUID row; without one, the returned GUID
            // is dropped. With a row, a stored "0" goes out as "", the server answers
            // {"guid":"abc"}, and later events send "abc".
            parameters.setParameter("userGUID", guid);
        }
        catch (JSONException e)
        {
            // A non-JSON body, or one without "guid", is only printed and the stored GUID stays
            // unchanged.
            e.printStackTrace();
        }
    }

    public String getUserGuid()
    {
        // Unlike track, this returns a stored "0" as it is.
        userGuid = parameters.getParameter("userGUID");
        return userGuid;
    }

    /**
     * Failed requests are dropped, with no retry and no report.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {

    }

    public String getCampaign()
    {
        campaign = preferences.getString("campaign", "app");
        return campaign;
    }
}

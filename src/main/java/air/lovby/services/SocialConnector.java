/*
 * Runs the steps every network link shares, in a fixed order: sign in first, and only with a
 * profile in hand build and queue the POST. The subclasses differ only in the arguments they pass
 * to connect. The activity supplies both the preferences and the request queue, and the listeners
 * passed at construction receive the server's reply or error.
 */
package air.lovby.services;

import air.lovby.prefs.ParameterRepository;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import signin.SocialSignIn;

/**
 * What the connectors share: sign in to a network (SocialSignIn), then post the
 * account (PREFIXtoken, PREFIXid, name, surname and, for Google, the service) with the user's
 * token to that network's connect URL. The server's answer goes to the listeners; a cancelled
 * sign-in only closes the progress dialog.
 */
class SocialConnector {

    private Activity activity;
    private ProgressDialog progressDialog;
    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    SocialConnector(Activity activity, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    void connect(String network, String urlParameter, final String prefix, final String service) {
        final SocialSignIn.Profile profile = SocialSignIn.signIn(network);
        // A null profile stops here, so no request is built. This is the only place the method
        // dismisses the dialog.
        if (profile == null) {
            progressDialog.dismiss();
            return;
        }

        ParameterRepository prefs = new ParameterRepository(activity.getApplication());
        // The token and the URL are read once per call, before the request is queued, so later
        // preference changes do not affect a request already built.
        final String authToken = prefs.getParameter("token");

        StringRequest request = new StringRequest(Request.Method.POST, prefs.getParameter(urlParameter),
                successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Keys are the prefix plus a suffix, so prefix "ig" yields igtoken and igid.
                params.put(prefix + "token", profile.token);
                params.put(prefix + "id", profile.id);
                params.put("name", profile.name);
                params.put("surname", profile.surname);
                if (service != null) params.put("service", service);
                return params;
            }
        };
        // A new queue is made for each call. Volley sends the request off the main thread and
        // delivers the reply or error on it.
        Volley.newRequestQueue(activity).add(request);
    }
}

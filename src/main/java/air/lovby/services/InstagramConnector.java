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
 * Links the user's Twitter account: its only caller is the Twitter row of the social scores. Signs
 * in through the sign-in stand-in, then posts the account to connectTW (twtoken, twid, name,
 * surname) with the user's token. The server's answer goes to the listeners.
 */
public class InstagramConnector {

    private Activity activity;
    private ProgressDialog progressDialog;
    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    public InstagramConnector(Activity activity, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /**
     * Signs in, then posts the account. A cancelled sign-in only closes the progress dialog.
     */
    public void startAuth() {
        final SocialSignIn.Profile profile = SocialSignIn.signIn(SocialSignIn.TWITTER);
        if (profile == null) {
            progressDialog.dismiss();
            return;
        }

        ParameterRepository prefs = new ParameterRepository(activity.getApplication());
        final String authToken = prefs.getParameter("token");

        StringRequest request = new StringRequest(Request.Method.POST, prefs.getParameter("connectTW"),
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
                params.put("twtoken", profile.token);
                params.put("twid", profile.id);
                params.put("name", profile.name);
                params.put("surname", profile.surname);
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }
}

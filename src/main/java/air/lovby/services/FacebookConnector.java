package air.lovby.services;

import air.lovby.prefs.ParameterRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import signin.SocialSignIn;

/**
 * Links the user's Facebook account (a row of the social scores): signs in through the sign-in
 * stand-in, then posts the account to connectFB (fbtoken, fbid, name, surname) with the user's
 * token. The server's answer goes to the listeners.
 */
public class FacebookConnector {

    private Activity activity;
    private ProgressDialog progressDialog;
    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    public FacebookConnector(Activity activity, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /**
     * Signs in, then posts the account. A cancelled sign-in only closes the progress dialog.
     */
    public void login() {
        final SocialSignIn.Profile profile = SocialSignIn.signIn(SocialSignIn.FACEBOOK);
        if (profile == null) {
            progressDialog.dismiss();
            return;
        }

        ParameterRepository prefs = new ParameterRepository(activity.getApplication());
        final String authToken = prefs.getParameter("token");

        StringRequest request = new StringRequest(Request.Method.POST, prefs.getParameter("connectFB"),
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
                params.put("fbtoken", profile.token);
                params.put("fbid", profile.id);
                params.put("name", profile.name);
                params.put("surname", profile.surname);
                return params;
            }
        };
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * The sign-in stand-in answers at once and opens no screen, so no result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

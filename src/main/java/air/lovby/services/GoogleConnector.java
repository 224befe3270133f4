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
 * Links a Google service of the user (the social scores pass "Youtube"): signs in through the
 * sign-in stand-in, then posts the account to connectGoogle (gtoken, gid, name, surname and the
 * service) with the user's token. The server's answer goes to the listeners.
 */
public class GoogleConnector {

    private Activity activity;
    private String service;
    private ProgressDialog progressDialog;
    private Response.Listener<String> successListener;
    private Response.ErrorListener errorListener;

    public GoogleConnector(Activity activity, String service, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        this.activity = activity;
        this.service = service;
        this.progressDialog = progressDialog;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    /**
     * Signs in, then posts the account. A cancelled sign-in only closes the progress dialog.
     */
    public void startSignIn() {
        final SocialSignIn.Profile profile = SocialSignIn.signIn(SocialSignIn.GOOGLE);
        if (profile == null) {
            progressDialog.dismiss();
            return;
        }

        ParameterRepository prefs = new ParameterRepository(activity.getApplication());
        final String authToken = prefs.getParameter("token");

        StringRequest request = new StringRequest(Request.Method.POST, prefs.getParameter("connectGoogle"),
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
                params.put("gtoken", profile.token);
                params.put("gid", profile.id);
                params.put("name", profile.name);
                params.put("surname", profile.surname);
                params.put("service", service);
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

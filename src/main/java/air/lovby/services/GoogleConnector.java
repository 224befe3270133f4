/*
 * Wraps SocialConnector for Google and adds a service name fixed at construction. startSignIn runs
 * the shared sign-in and post flow with Google's settings and that name.
 */
package air.lovby.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.Response;

import signin.SocialSignIn;

/**
 * Links a Google service of the user (the social scores pass "Youtube"): signs in to
 * Google, then posts the account to connectGoogle (gtoken, gid, name, surname and the
 * service) with the user's token. The server's answer goes to the listeners.
 */
public class GoogleConnector extends SocialConnector {

    /**
     * Sent as the service parameter on every startSignIn. A null service leaves that parameter
     * out.
     */
    private String service;

    public GoogleConnector(Activity activity, String service, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(activity, progressDialog, successListener, errorListener);
        this.service = service;
    }

    public void startSignIn() {
        // connectGoogle names the ParameterRepository entry that holds the URL, not the URL
        // itself.
        connect(SocialSignIn.GOOGLE, "connectGoogle", "g", service);
    }

    /**
     * SocialSignIn answers at once and opens no screen, so no result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

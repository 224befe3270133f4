/*
 * Wraps SocialConnector for Facebook. The constructor passes the activity, dialog and listeners up
 * unchanged, and login starts the shared sign-in and post flow with Facebook's settings.
 */
package air.lovby.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.Response;

import signin.SocialSignIn;

/**
 * Links the user's Facebook account (a row of the social scores): signs in to
 * Facebook, then posts the account to connectFB (fbtoken, fbid, name, surname) with the user's
 * token. The server's answer goes to the listeners.
 */
public class FacebookConnector extends SocialConnector {

    public FacebookConnector(Activity activity, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(activity, progressDialog, successListener, errorListener);
    }

    public void login() {
        // connectFB is a key looked up in ParameterRepository to get the URL. The null service
        // keeps the service parameter out of the post.
        connect(SocialSignIn.FACEBOOK, "connectFB", "fb", null);
    }

    /**
     * SocialSignIn answers at once and opens no screen, so no result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

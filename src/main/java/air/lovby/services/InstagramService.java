/*
 * Wraps SocialConnector for Instagram. authorize runs the shared sign-in and post flow with
 * Instagram's network constant, URL key and prefix.
 */
package air.lovby.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.Response;

import signin.SocialSignIn;

/**
 * Links the user's Instagram account: signs in to Instagram, then posts the account
 * to connectIG (igtoken, igid, name, surname) with the user's token. The server's answer
 * goes to the listeners.
 */
public class InstagramService extends SocialConnector {

    public InstagramService(Activity activity, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(activity, progressDialog, successListener, errorListener);
    }

    public void authorize() {
        // connectIG is looked up in ParameterRepository for the URL. Passing null as service
        // leaves that parameter out of the post.
        connect(SocialSignIn.INSTAGRAM, "connectIG", "ig", null);
    }

    /**
     * SocialSignIn answers at once and opens no screen, so no result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

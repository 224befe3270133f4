/*
 * Connects Twitter to the shared social-linking flow. The constructor hands the screen, the
 * progress dialog and both listeners to SocialConnector unchanged, and startAuth starts that flow
 * with Twitter's settings.
 */
package air.lovby.services;

import android.app.Activity;
import android.app.ProgressDialog;

import com.android.volley.Response;

import signin.SocialSignIn;

/**
 * Links the user's Twitter account: its only caller is the Twitter row of the social scores. Signs
 * in to Twitter, then posts the account to connectTW (twtoken, twid, name,
 * surname) with the user's token. The server's answer goes to the listeners.
 */
public class TwitterConnector extends SocialConnector {

    public TwitterConnector(Activity activity, ProgressDialog progressDialog,
            Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(activity, progressDialog, successListener, errorListener);
    }

    /**
     * Nothing is sent until this is called; the constructor only hands its arguments to the
     * superclass.
     */
    public void startAuth() {
        connect(SocialSignIn.TWITTER, "connectTW", "tw", null);
    }
}

/*
 * Receives the result of the Facebook SDK token refresh that MissionsFragment starts after a 400
 * token check, and logs each outcome as an Answers event. Success stores the new token and posts
 * it through the fragment; failure starts a fresh login.
 */
package air.lovby.fragments;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.Profile;

class TokenRefreshCallback implements AccessToken.AccessTokenRefreshCallback {

    final MissionsFragment fragment;

    TokenRefreshCallback(MissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void OnTokenRefreshed(AccessToken newTokens) {
        fragment.accessToken = newTokens;

        //ANALYTICS
        String userToken = fragment.userSession.getBaseUrl();
        Answers crashlytics = Answers.getInstance();
        CustomEvent mAnalytics = new CustomEvent("Facebook Token");
        mAnalytics.putCustomAttribute("Refresh Succeded userToken", userToken);
        crashlytics.logCustom(mAnalytics);

        Profile profile = Profile.getCurrentProfile();

        // Set before fetchGraphProfile, so the post that follows goes to refreshFBTokenUrl instead
        // of connectFB.
        fragment.refreshingToken = true;

        fragment.fetchGraphProfile(profile);
    }

    @Override
    public void OnTokenRefreshFailed(FacebookException exception) {

        //ANALYTICS
        String userToken = fragment.userSession.getBaseUrl();
        Answers crashlytics = Answers.getInstance();
        CustomEvent mAnalytics = new CustomEvent("Facebook Token");
        mAnalytics.putCustomAttribute("Refresh Failed userToken", userToken);
        mAnalytics.putCustomAttribute("Refresh Failed Except", exception.getMessage());
        crashlytics.logCustom(mAnalytics);

        // The fallback is the same alert-then-login flow that a 401 token check starts.
        fragment.startFacebookLogin();
    }


}

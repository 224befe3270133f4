package air.lovby.fragments;

import com.crashlytics.android.c.b;
import com.crashlytics.android.c.m_2;
import com.facebook.a;
import com.facebook.j_2;
import com.facebook.x;

/**
 * Completion callback handed over when the token check in MissionsFragment gets a 400.
 */
class TokenRefreshCallback implements a.b {

    final MissionsFragment fragment;

    TokenRefreshCallback(MissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a newTokens) {
        fragment.accessToken = newTokens;

        //ANALYTICS
        String userToken = fragment.userSession.getBaseUrl();
        b crashlytics = b.D();
        m_2 mAnalytics = new m_2("Facebook Token");
        mAnalytics.a("Refresh Succeded userToken", userToken);
        crashlytics.a(mAnalytics);

        x profile = x.g();

        // Must be set before fetchGraphProfile, so that the resulting post goes to
        // refreshFBTokenUrl.
        fragment.refreshingToken = true;

        fragment.fetchGraphProfile(profile);
    }

    @Override
    public void a(j_2 exception) {

        //ANALYTICS
        String userToken = fragment.userSession.getBaseUrl();
        b crashlytics = b.D();
        m_2 mAnalytics = new m_2("Facebook Token");
        mAnalytics.a("Refresh Failed userToken", userToken);
        mAnalytics.a("Refresh Failed Except", exception.getMessage());
        crashlytics.a(mAnalytics);

        // A failed refresh falls back to a full login.
        fragment.startFacebookLogin();
    }


}

/*
 * Runs the friends, notifications and conditions screens under Robolectric against a local backend
 * whose stored state the tests read back through backend.area. Each test starts the backend with a
 * token and caches the signed-in user. Friends are created by posting social sign-ups over HTTP,
 * and then an activity is built and the test waits until its lists or pages show what the backend
 * holds. Paging is checked by scrolling a list to its end and waiting for its item count to grow.
 * Leaving and returning to a screen is checked by restarting its controller.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import air.lovby.activities.ConditionsActivity;
import air.lovby.activities.FriendsActivity;
import air.lovby.activities.NotificationActivity;
import air.lovby.model.StringsInitializer;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The friends screen, the notifications and the conditions pages. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        // The token given here is the one each conditions page must send in its authToken header.
        startBackend("tok-giulia-0001");
        cacheUser();
    }

    /** A social sign-up with the signed-in user's invite code, as the registration screen sends it. */
    private void registerFriend(String name, String email) throws Exception {
        // Posts straight to the social sign-up route instead of using the registration screen. The
        // invite code INV1 is the code the friends screen shows for the signed-in user, so each
        // account made here appears as that user's friend.
        HttpURLConnection register = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/register/social").openConnection();
        register.setRequestMethod("POST");
        register.setDoOutput(true);
        register.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = register.getOutputStream()) {
            // Values are joined without URL encoding, so names and emails passed in must not
            // contain '&', '=' or spaces.
            out.write(("name=" + name + "&surname=Blu&email=" + email + "&password=x12345&inviteCode=INV1")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer fails the test here, before any screen is built.
        assertEquals(200, register.getResponseCode());
    }

    @Test
    public void friendsScreenShowsTheCodeTheInvitedFriendAndSharesTheInvite() throws Exception {
        registerFriend("Anna", "anna@example.org");
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        assertEquals("INV1", ((TextView) activity.findViewById(R.id.friends_user_code)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.friends_myfriends_list);
        // The adapter may still be null when setup returns, so the wait checks it before counting
        // items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only during layout, so without this
        // findViewHolderForAdapterPosition returns null.
        layOut(list);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.friend_item_name);
        assertEquals("Anna Blu", name.getText().toString());

        // The share button starts a chooser that wraps a share intent, and the share text is the
        // invite link built from the same code.
        activity.findViewById(R.id.friends_share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:8089/invite/INV1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void laterPagesOfFriendsAreShown() throws Exception {
        // Twenty friends are more than one page. The list first shows 16, and one scroll to the
        // end loads the other 4, for 20.
        for (int i = 0; i < 20; i++) registerFriend("Amico" + i, "amico" + i + "@example.org");
        FriendsActivity activity = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.friends_myfriends_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 16);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling again brings position 19 into the laid-out range so its holder can be read.
        scrollToEnd(list);
        TextView last = list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.friend_item_name);
        assertEquals("Amico19 Blu", last.getText().toString());
    }

    @Test
    public void notificationsListWhatHappenedMarkThemReadAndOpenTheirScreen() throws Exception {
        registerFriend("Anna", "anna@example.org");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // the sign-up, the credited mission of the data and the friend who joined
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Opening the screen marks the notifications read on the backend. The wait ends only when
        // no entry in the friends area still has isRead false.
        waitFor(() -> {
            for (JsonElement n : backend.area("friends").getAsJsonArray("notifications")) {
                if (!n.getAsJsonObject().get("isRead").getAsBoolean()) return false;
            }
            return true;
        });
        layOut(list);
        View friendRow = null;
        // The test does not fix the row order, so the friend row is found by its title among the
        // three rows.
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.notification_title)).getText().toString().equals("Un amico si è iscritto")) friendRow = row;
        }
        // If no title matched, friendRow is still null and this click throws, which fails the
        // test.
        friendRow.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void laterPagesOfNotificationsAreShownAndAReturnShowsTheFirstPageAgain() throws Exception {
        // With 20 friends, plus the sign-up and the credited mission, there are 22 notifications.
        // The first page shows 15, and one scroll to the end shows all 22.
        for (int i = 0; i < 20; i++) registerFriend("Amico" + i, "amico" + i + "@example.org");
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        scrollToEnd(list);
        assertTrue(list.findViewHolderForAdapterPosition(21) != null);
        // Stopping and resuming the screen reloads it from the first page, so the count drops back
        // from 22 to 15.
        controller.pause().stop().restart().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void conditionsShowTheThreePagesWithTheToken() throws Exception {
        ConditionsActivity activity = Robolectric.buildActivity(ConditionsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        StringsInitializer strings = new StringsInitializer(activity);
        // There is one tab per page. The second tab's label is short string 28 in upper case.
        assertEquals(3, tabs.getTabCount());
        assertEquals(strings.getShortString(28).toUpperCase(), tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The order of these prefs keys matches pager positions 0 to 2.
        String[] urls = {"rulesUrl", "privacyUrl", "termsUrl"};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            // The wait with an always-true condition only lets the pager settle before the page's
            // view is read.
            waitFor(() -> true);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
            // Each page loads the URL stored in prefs under its key and sends the token given to
            // startBackend as authToken.
            assertEquals(prefs.getParameter(urls[i]), web.getLastLoadedUrl());
            assertEquals("tok-giulia-0001", web.getLastAdditionalHttpHeaders().get("authToken"));
        }
        // The stored terms URL points at the local backend's pages route, so the loads checked
        // above target that backend.
        assertTrue(prefs.getParameter("termsUrl").startsWith("http://127.0.0.1:8089/pages/"));
    }

    @Test
    public void closingTheConditionsStopsTheirNetworkThreads() throws Exception {
        ActivityController<ConditionsActivity> conditions = Robolectric.buildActivity(ConditionsActivity.class).setup();
        // queueThreads().size() is read while the screen is open. After destroy, the wait needs
        // the size to fall below this count.
        long open = queueThreads().size();
        conditions.pause().stop().destroy();
        waitFor(() -> queueThreads().size() < open);
    }

    @Test
    public void conditionsPagesGetNoPositionUnasked() throws Exception {
        ConditionsActivity activity = Robolectric.buildActivity(ConditionsActivity.class).setup().get();
        // The page's chrome client is called directly, as if the page had asked for the position.
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The flag starts true, so only an explicit false from the callback passes. A client that
        // never calls back also fails the test.
        boolean[] allowed = {true};
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8089",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }
}

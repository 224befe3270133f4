/*
 * Checks the main screen's navigation under Robolectric. Each of the four bottom-bar tabs puts its
 * own fragment into main_container, and the toolbar menu items start the profile, notifications
 * and conditions screens. The screen is opened as it is after a login, with the login extra set to
 * 1, against a backend started with a signed-in token.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import air.lovby.activities.ConditionsActivity;
import air.lovby.activities.MainActivity;
import air.lovby.activities.NotificationActivity;
import air.lovby.activities.ProfileActivity;
import air.lovby.fragments.ApprovalListFragment;
import air.lovby.fragments.BalanceFragment;
import air.lovby.fragments.MissionsFragment;
import air.lovby.fragments.PrizesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends TestSupport {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        startBackend("tok-giulia-0001");
        // login=1 is the same extra LoginTest sees on the intent that opens this screen after a
        // login.
        Intent intent = new Intent(app, MainActivity.class).putExtra("login", 1);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first tab may be added after setup returns, so the wait ends only once
        // main_container holds a fragment.
        waitFor(() -> tab() != null);
    }

    private Fragment tab() {
        // Running pending main-looper tasks first lets a committed tab switch take effect before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void opensOnMissionsAndEachTabShowsItsFragment() {
        assertTrue(tab() instanceof MissionsFragment);
        // Tab indexes 0 to 3 map to missions, prizes, balance and approvals. Going back to 0 shows
        // missions again.
        MainActivity.bottomNavigationBar.selectTab(1);
        assertTrue(tab() instanceof PrizesFragment);
        MainActivity.bottomNavigationBar.selectTab(2);
        assertTrue(tab() instanceof BalanceFragment);
        MainActivity.bottomNavigationBar.selectTab(3);
        assertTrue(tab() instanceof ApprovalListFragment);
        MainActivity.bottomNavigationBar.selectTab(0);
        assertTrue(tab() instanceof MissionsFragment);
    }

    @Test
    public void theToolbarMenuOpensProfileNotificationsAndConditions() {
        // Items and screens are paired by index. Each selection's started intent is taken off the
        // queue before the next item is tried.
        int[] items = {R.id.menu_profile, R.id.menu_notifications, R.id.menu_conditions};
        Class<?>[] screens = {ProfileActivity.class, NotificationActivity.class, ConditionsActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

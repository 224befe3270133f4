/*
 * Drives the profile screen, the badge overview, the one-type badge screen, the badge view model
 * and the curriculum tab under Robolectric against the local backend started in setUp. Each test
 * builds an activity and runs the main looper through waitFor until the network answers have been
 * applied. It then checks the views, the stored parameters or the backend's own JSON. setUp must
 * run before every test: it signs in with a fixed token and caches that user as jsonUser, which
 * the profile screen reads before the server answers.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import air.lovby.activities.BadgesActivity;
import air.lovby.activities.ProfileActivity;
import air.lovby.fragments.BadgesFragment;
import air.lovby.fragments.CurriculumFragment;
import air.lovby.viewmodel.BadgeViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile screen, its badges (overview and one type) and its curriculum. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        // The token selects the backend user that user() and cacheUser() read later; startBackend
        // also loads the strings the screens show.
        startBackend("tok-giulia-0001");
        // Must follow startBackend, because it reads the user through the token stored just
        // before.
        cacheUser();
    }

    /**
     * Searches every fragment the activity's manager holds for one of this class. It fails with
     * the class name instead of returning null, so a missing page is reported here rather than as
     * a NullPointerException further on.
     */
    private static <T extends Fragment> T page(ProfileActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void profileShowsTheUsersDataFromTheServer() throws Exception {
        // The user is changed on the backend after setUp cached it, so only the server's answer
        // carries these values.
        user().addProperty("totBadges", "7");
        user().addProperty("rank", "81,Senior influencer");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // the cached copy shows at once, the server's copy replaces it
        waitFor(() -> texts(root).contains("7") && texts(root).contains("81"));
        // jsonUser was written as text in setUp, before the rank was set, so finding the title in
        // it shows that the screen stored the server's answer over the cached copy.
        assertTrue(prefs.getParameter("jsonUser").contains("Senior influencer"));
    }

    @Test
    public void profileShowsAUserWithNoRankYet() throws Exception {
        user().addProperty("totBadges", "7");
        // An empty rank must not stop the rest of the user from showing, and the rank bar is
        // expected to stay at zero.
        user().addProperty("rank", "");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains("7"));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.profile_progressRank)).getProgress());
    }

    @Test
    public void badgeOverviewListsEachTypeAndOneTypeShowsItsGroups() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        BadgesFragment badges = page(profile, BadgesFragment.class);
        RecyclerView list = first(badges.getView(), RecyclerView.class);
        // Three rows means one row per badge type the backend returns.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Rows only get views after a measure and layout pass, and texts() reads only views that
        // exist.
        layOut(list);
        // Missioni: m1 and c1 of five levels are completed
        waitFor(() -> texts(list).contains("Missioni") && texts(list).contains("2/5"));

        // The type screen takes the type it shows from the requiredType extra.
        Intent intent = new Intent(profile, BadgesActivity.class).putExtra("requiredType", "Social");
        BadgesActivity type = Robolectric.buildActivity(BadgesActivity.class, intent).setup().get();
        View root = type.findViewById(android.R.id.content);
        // For this type, none of its two levels is completed.
        waitFor(() -> texts(root).contains("0/2"));
        RecyclerView groups = type.findViewById(R.id.badge_activity_content_recycler);
        // This type has a single group in the backend data, so the group list has one row.
        assertEquals(1, groups.getAdapter().getItemCount());
    }

    @Test
    public void aBadgeTypeAskedForBeforeTheEarlierOneArrivesIsTheOnlyOneShown() throws Exception {
        // The model is built on the application with no activity, so observeForever is used
        // because there is no lifecycle owner.
        BadgeViewModel model = new BadgeViewModel(app);
        List<String> shown = new ArrayList<>();
        // The observer sits on the LiveData returned for the first type, yet the test expects it
        // to receive only the second type: the later request must win and the earlier answer must
        // never be delivered.
        model.loadBadge("Missioni").observeForever(badge -> shown.add(badge.getType()));
        model.loadBadge("Social");
        waitFor(() -> !shown.isEmpty());
        // time for the first type's answer too
        idleRounds(20);
        assertEquals(List.of("Social"), shown);
    }

    @Test
    public void aReusedBadgeRowAndLevelShowTheirOwnGroupAndLevel() throws Exception {
        // Marks the user's c2 level (under key 1 of badgeProgress) as done, with a step count and
        // a date, before the screen loads, so that group's levels are complete.
        JsonObject c2 = backend.area("profile").getAsJsonObject("badgeProgress").getAsJsonObject("1").getAsJsonObject("c2");
        c2.addProperty("Step", 100);
        c2.addProperty("Date", "20/04/2026");
        Intent intent = new Intent(app, BadgesActivity.class).putExtra("requiredType", "Missioni");
        BadgesActivity type = Robolectric.buildActivity(BadgesActivity.class, intent).setup().get();
        RecyclerView groups = type.findViewById(R.id.badge_activity_content_recycler);
        // This type has two groups, so the list has two rows.
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        // Esploratore's bonus is still to earn, Costante's is earned
        RecyclerView.Adapter adapter = groups.getAdapter();
        // One holder is created and bound twice, first to position 0 and then to 1, as
        // RecyclerView does when it reuses a row. Anything the first bind sets and the second does
        // not reset would leak into the checks below.
        RecyclerView.ViewHolder row = adapter.createViewHolder(groups, 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        ImageView bonus = row.itemView.findViewById(R.id.badge_item_bonus_image);
        // A colour filter or click listener left over from the first group's bind would fail these
        // two checks.
        assertNull(bonus.getColorFilter());
        assertFalse(bonus.hasOnClickListeners());

        // Costante's first level's view, reused for its second level, shows the second's date
        GridView grid = row.itemView.findViewById(R.id.badge_item_gridview);
        // The first level's view is passed as the convertView for the second, as a GridView
        // recycles views, so the date must be the second level's and not one left over from the
        // first.
        View second = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("20/04/2026", ((TextView) second.findViewById(R.id.badge_level_item_date)).getText().toString());
    }

    @Test
    public void curriculumListsTheEntriesAndRefreshesOne() throws Exception {
        // the clock moves, so the window is measured and laid out on its frames as on the phone
        clockStep = Duration.ofMillis(20);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((TabLayout) profile.findViewById(R.id.profile_tabLayout)).getTabAt(1).select();
        // The tab at index 1 was just selected, so the curriculum page now exists and its list is
        // found through the fragment's view.
        RecyclerView list = first(page(profile, CurriculumFragment.class).getView(), RecyclerView.class);
        waitFor(() -> texts(list).contains("Ricetta della settimana") && texts(list).contains("Foto del prodotto"));

        // Today's date in the day/month/year form that the refreshed entry is expected to show and
        // store.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // Taken before the click, so the count further down compares against the threads alive
        // now, including those of the list's current request queue.
        List<Thread> queueThreads = queueThreads();
        // performClick returns true only when a click listener ran, so this also checks that the
        // refresh button of row 1 is wired.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.curriculum_social_refresh).performClick());
        waitFor(() -> shownMessage() != null && shownMessage().contains(today));
        // the reload after the refresh ends the old view's request queue (a cache and four network threads)
        waitFor(() -> queueThreads.stream().filter(Thread::isAlive).count() == queueThreads.size() - 5);
        // The backend's own record for that entry must carry today's date in Data, which shows
        // that the refresh reached the server.
        JsonElement entry = backend.area("profile").getAsJsonObject("curriculum").getAsJsonArray("1").get(1);
        assertEquals(today, entry.getAsJsonObject().get("Data").getAsString());
    }

    @Test
    public void aResultFromAnotherScreenKeepsTheProfileOpen() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Request code 1 with RESULT_OK and an empty intent; the profile must not finish itself on
        // it.
        profile.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(!profile.isFinishing());
    }
}

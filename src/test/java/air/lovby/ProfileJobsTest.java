package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import air.lovby.activities.BadgesActivity;
import air.lovby.activities.ProfileActivity;
import air.lovby.fragments.BadgesFragment;
import air.lovby.fragments.CurriculumFragment;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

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
        startBackend("tok-giulia-0001");
        cacheUser();
    }

    private static <T extends Fragment> T page(ProfileActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The live threads of the app's request queues. */
    private static List<Thread> queueThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).collect(Collectors.toList());
    }

    @Test
    public void profileShowsTheUsersDataFromTheServer() throws Exception {
        user().addProperty("totBadges", "7");
        user().addProperty("rank", "81,Senior influencer");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // the cached copy shows at once, the server's copy replaces it
        waitFor(() -> texts(root).contains("7") && texts(root).contains("81"));
        assertTrue(prefs.getParameter("jsonUser").contains("Senior influencer"));
    }

    @Test
    public void badgeOverviewListsEachTypeAndOneTypeShowsItsGroups() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        BadgesFragment badges = page(profile, BadgesFragment.class);
        RecyclerView list = first(badges.getView(), RecyclerView.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layOut(list);
        // Missioni: m1 and c1 of five levels are completed
        waitFor(() -> texts(list).contains("Missioni") && texts(list).contains("2/5"));

        Intent intent = new Intent(profile, BadgesActivity.class).putExtra("requiredType", "Social");
        BadgesActivity type = Robolectric.buildActivity(BadgesActivity.class, intent).setup().get();
        View root = type.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("0/2"));
        RecyclerView groups = type.findViewById(R.id.badge_activity_content_recycler);
        assertEquals(1, groups.getAdapter().getItemCount());
    }

    @Test
    public void curriculumListsTheEntriesAndRefreshesOne() throws Exception {
        // the clock moves, so the window is measured and laid out on its frames as on the phone
        clockStep = Duration.ofMillis(20);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((TabLayout) profile.findViewById(R.id.profile_tabLayout)).getTabAt(1).select();
        RecyclerView list = first(page(profile, CurriculumFragment.class).getView(), RecyclerView.class);
        waitFor(() -> texts(list).contains("Ricetta della settimana") && texts(list).contains("Foto del prodotto"));

        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        List<Thread> queueThreads = queueThreads();
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.curriculum_social_refresh).performClick());
        waitFor(() -> shownMessage() != null && shownMessage().contains(today));
        // the reload after the refresh ends the old view's request queue (a cache and four network threads)
        waitFor(() -> queueThreads.stream().filter(Thread::isAlive).count() == queueThreads.size() - 5);
        JsonElement entry = backend.area("profile").getAsJsonObject("curriculum").getAsJsonArray("1").get(1);
        assertEquals(today, entry.getAsJsonObject().get("Data").getAsString());
    }
}

/*
 * Shows the signed-in user's profile and a two-tab pager. On each resume, a cached JSON profile
 * from preferences is bound at once if present, then an authenticated Volley GET fetches a fresh
 * copy. The fresh copy is saved back to preferences and bound again. The tabs hold a badges page
 * and a curriculum page inside a pager that sizes itself to the current page. Results that come
 * back with RESULT_OK are forwarded to the second tab's fragment.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.binding.ProfileBaseBinding;
import air.lovby.fragments.BadgesFragment;
import air.lovby.fragments.CurriculumFragment;
import air.lovby.model.User;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.utils.WrapContentHeightViewPager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    private Context context;
    private String authToken;
    /**
     * Cached profile JSON read once in initServices; the value "0" means no cached profile.
     */
    private String userJson;
    private String detailsUrl;
    private ProfileBaseBinding binding;
    private NetworkDialogUtils errorHandler;
    private ParameterRepository preferences;
    private StringsInitializer strings;
    private RequestQueue requestQueue;
    private StringRequest request;
    private User userProfile;
    private TabPagerAdapter pagerAdapter;

    /**
     * Saves the raw body under jsonUser before parsing, so the next creation of this activity
     * binds it at once.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            preferences.setParameter("jsonUser", response);
            userProfile = JsonParser.parseUser(response);
            bindProfile();
        }
    };

    /**
     * The retry button calls loadProfile, which rebinds the JSON cached at creation time before
     * sending the request again.
     */
    private void requestProfile() {

        request = new StringRequest(Request.Method.GET, detailsUrl, responseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!errorHandler.handleError(error)) {
                            errorHandler.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadProfile();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put("authToken", authToken);
                return headers;
            }
        };
        // Cancels queued requests tagged with this activity before adding the new one.
        requestQueue.cancelAll(this);
        requestQueue.add(request);
    }

    /**
     * userJson must be non-null, or equals throws. The cached bind gives an immediate view, and
     * the response later overwrites it.
     */
    private void loadProfile() {
        // show the cached profile while the fresh one is requested
        if (!userJson.equals("0")) {
            userProfile = JsonParser.parseUser(userJson);
            bindProfile();
        }
        requestProfile();
    }

    /**
     * Must run after setContentView because it looks up the toolbar. Token, URL and cached JSON
     * are read only once here.
     */
    private void initServices() {
        context = this;
        errorHandler = new NetworkDialogUtils(this);
        preferences = new ParameterRepository(getApplication());
        strings = new StringsInitializer(this);
        requestQueue = Volley.newRequestQueue(context);
        authToken = preferences.getParameter("token");
        detailsUrl = preferences.getParameter("detailsUserUrl");
        userJson = preferences.getParameter("jsonUser");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(strings.getShortString(57).toUpperCase());
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            toolbar.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
    }

    /**
     * The tabs are linked to the pager before setupTabs sets the adapter, so the TabLayout builds
     * its tabs from the adapter and getTabAt(0) and getTabAt(1) exist there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile);

        initServices();

        binding.tabs.setupWithViewPager(binding.pager);
        setupTabs(binding.pager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each resume shows the cached profile and requests a fresh one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Only RESULT_OK results are forwarded, and only to page 1, the CurriculumFragment instance
     * held by the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            Fragment fragment = pagerAdapter.getItem(1);
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Handed to the layout through binding.setListener. openOptions starts OptionsActivity with a
     * fade and returns a fixed string.
     */
    public class ProfileActionListener {

        public String openOptions() {
            Intent i =  new Intent(context, OptionsActivity.class);

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            startActivity(i);

            return "fatto";
        }
    }


    private void bindProfile() {

        binding.setProfileModel(userProfile);
        // the first comma-separated value drives the progress bar
        String[] nonce = userProfile.getNonce().split(",");
        // For example, "72,abc" shows "72" and sets progress 72; an empty nonce sets progress 0. A
        // non-numeric first value throws NumberFormatException.
        binding.emptyText.setText(nonce[0]);

        binding.progress.setProgress(nonce[0].isEmpty() ? 0 : Integer.parseInt(nonce[0]));
        binding.progress.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.pink), PorterDuff.Mode.MULTIPLY);


        // The avatar loads from getOrigin, and the platform help icon shows while loading and on
        // error.
        RequestCreator creator = Picasso.get().load(userProfile.getOrigin());
        creator.placeholder(android.R.drawable.ic_menu_help);
        creator.error(android.R.drawable.ic_menu_help);
        creator.into(binding.avatarImage);

        binding.editButtonText.setText(strings.getShortString(659));

        binding.bioText.setText(strings.getShortString(15));
        binding.countText.setText(strings.getShortString(15));

        binding.subtitleText.setText(strings.getShortString(660));

        binding.tagText.setText(userProfile.getSessionKey());

        binding.setListener(new ProfileActionListener());

        binding.infoLayout.requestFocus();
    }

    /**
     * Fragment order matters: onActivityResult expects CurriculumFragment at index 1. Titles are
     * empty because each tab gets a custom icon view instead.
     */
    public void setupTabs(ViewPager viewPager) {


        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        pagerAdapter.addFragment(new BadgesFragment(), "");
        pagerAdapter.addFragment(new CurriculumFragment(), "");

        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of one keeps both fragments created.
        viewPager.setOffscreenPageLimit(1);

        View tabOne = getLayoutInflater().inflate(R.layout.customtab, null);
        tabOne.findViewById(R.id.icon).setBackgroundResource(R.drawable.badge_selector);

        View tabTwo = getLayoutInflater().inflate(R.layout.customtab, null);
        tabTwo.findViewById(R.id.icon).setBackgroundResource(R.drawable.curriculum_selector);

        binding.tabs.getTabAt(0).setCustomView(tabOne);
        binding.tabs.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * Keeps the fragment instances in lists, so getItem returns the same object each time rather
     * than creating a new one.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        /**
         * Starts at -1 so the first page shown is always measured.
         */
        private int selectedPosition = -1;

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        // resize the pager to the page that became current
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (position != selectedPosition) {
                Fragment currentFragment = (Fragment) object;
                WrapContentHeightViewPager pager = (WrapContentHeightViewPager) container;
                // Position and measurement are recorded only once getView() is non-null, so a later
                // call retries while it is null.
                if (currentFragment != null && currentFragment.getView() != null) {
                    selectedPosition = position;
                    pager.measureCurrentView(currentFragment.getView());
                }
            }
        }
        @Override
        public Fragment getItem(int position) {
            // An index outside 0 to getCount() minus one throws IndexOutOfBoundsException.
            return (fragments.get(position));
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}

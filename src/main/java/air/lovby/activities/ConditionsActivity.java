/*
 * Shows the rules, privacy and terms pages as three swipeable tabs, each a WebPageFragment loading
 * a URL read from the stored parameters. onCreate calls initServices first, because the toolbar
 * title and setupTabs both need the preferences and strings it creates; the toolbar comes next and
 * the tabs last. TabsAdapter keeps the fragments and their titles in two parallel lists that the
 * pager and the tab strip read by position.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.fragments.WebPageFragment;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.NetworkDialogUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ConditionsActivity extends AppCompatActivity {

	private Context context;
	private ViewPager viewPager;
	private ParameterRepository prefs;
	private StringsInitializer strings;
	private TabsAdapter tabsAdapter;
	private TabLayout tabLayout;
	private RequestQueue requestQueue;

	/**
	 * The order of addTab calls fixes the tab order: rules at position 0, privacy at 1 and terms
	 * at 2.
	 */
	private void setupTabs() {
		viewPager = findViewById(R.id.viewpager);
		tabsAdapter = new TabsAdapter(getSupportFragmentManager());
		WebPageFragment fragmentRules = WebPageFragment.newInstance(prefs.getParameter("rulesUrl"));
		WebPageFragment fragmentPrivacy = WebPageFragment.newInstance(prefs.getParameter("privacyUrl"));
		WebPageFragment fragmentTerms = WebPageFragment.newInstance(prefs.getParameter("termsUrl"));
		tabsAdapter.addTab(fragmentRules, strings.getShortString(29).toUpperCase());
		tabsAdapter.addTab(fragmentPrivacy, strings.getShortString(28).toUpperCase());
		tabsAdapter.addTab(fragmentTerms, strings.getShortString(487).toUpperCase());
		viewPager.setAdapter(tabsAdapter);
		tabLayout = findViewById(R.id.sliding_tabs);
		// Linked after the adapter is set, so the tab strip takes its labels from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
	}

	private void initServices() {
		context = this;
		new NetworkDialogUtils(this);
		prefs = new ParameterRepository(getApplication());
		strings = new StringsInitializer(this);
		requestQueue = Volley.newRequestQueue(context);
		prefs.getParameter("token");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conditions);
		initServices();
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(strings.getShortString(668));
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
		setupTabs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initServices when the activity is destroyed.
		requestQueue.stop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow behaves like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	// pager adapter holding the tab fragments and their titles
	class TabsAdapter extends FragmentPagerAdapter {
		/**
		 * fragments and titles grow together in addTab, their only writer, so index i of one
		 * always matches index i of the other.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();
		private Fragment currentFragment;

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Records the fragment the pager currently shows, so getCurrentFragment can return it.
			if (getCurrentFragment() != object) {
				currentFragment = (Fragment) object;
			}
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public Fragment getCurrentFragment() {
			return currentFragment;
		}

		public void addTab(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}

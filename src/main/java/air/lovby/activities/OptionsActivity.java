package air.lovby.activities;

import air.lovby.R;
import air.lovby.fragments.SettingsFragment;
import air.lovby.fragments.SocialScoreFragment;
import air.lovby.fragments.UserProfileFragment;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.ImageCapture;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * Options screen with three tabs. Camera and gallery results go to the profile tab only while it
 * is the current page. Every other positive result goes to the social tab only while that tab is
 * current.
 */
public class OptionsActivity extends AppCompatActivity {
	private static int cameraRequestCode;
	private int galleryRequestCode = 1;
	private Bitmap pendingBitmap;
	// Codice di risposta positiva generalizzato
	private int resultOk = RESULT_OK;
	private ParameterRepository preferences;
	private ImageCapture imagePicker;
	private Activity activity;
	private Context context;
	private StringsInitializer strings;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	
	/** Setup delle view del TabLayout e ViewPager **/
	private void setupViewPager() {
		// 1) ViewPager
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// 2) Viene creato l'adapter con il numero di TAB previsti.
		// Ricordarsi di far corrispondere al tab il suo indice!
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		// Pages and titles are indexed in insertion order: 0 profile, 1 settings, 2 social. Adding
		// or reordering pages changes every index.
		pagerAdapter.addFragment(new UserProfileFragment(), strings.getShortString(57).toUpperCase());
		pagerAdapter.addFragment(new SettingsFragment(), strings.getShortString(574).toUpperCase());
		pagerAdapter.addFragment(new SocialScoreFragment(), strings.getShortString(620).toUpperCase());
		viewPager.setAdapter(pagerAdapter);

		// 3) TabLayout
		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
	}
	
	
	/** Classe interna che crea l'adapter per il TabLayout e ViewPager **/
	class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
		/**
		 * The fragments and titles lists are parallel: entry n of one matches entry n of the
		 * other. addFragment is the only place that adds, and it appends to both together.
		 */
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();
		private Fragment currentFragment;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override public int getCount() {
			return fragments.size();
		}

		/** Metodo che setta la "currentFragment" ad ogni select di un TAB **/
		@Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// currentFragment stays null until setPrimaryItem has run at least once, so callers must allow for
			// null. The instanceof checks in onActivityResult do.
			if (getCurrentFragment() != object) {
				currentFragment = (Fragment) object;
			}
			super.setPrimaryItem(container, position, object);
		}
		
		@Override public Fragment getItem(int pos) {
			return fragments.get(pos);
		}

		public Fragment getCurrentFragment() {
			return currentFragment;
		}

		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}

		@Override public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
	
	
	/**
	 * This must run before setupViewPager and the toolbar setup, because both read strings and
	 * context.
	 */
	private void initHelpers() {
		// Contesto dell'attività
		activity = this;
		// Context
		context = this;
		// Helper dialoghi su rete
		new NetworkDialogUtils(this);
		// Accesso alle Preferenze dell'App
		preferences = new ParameterRepository(getApplication());
		// Accesso alle stringhe multilingua
		strings = new StringsInitializer(this);
		// Volley Handler
		Volley.newRequestQueue(context);
		// Gestione acquisizione immagini
		imagePicker = new ImageCapture(activity, context);
		// Lettura del token utente (valore non utilizzato)
		preferences.getParameter("token");
	}
	
	
	/** Gestione delle immagini acquisite e dei risultati dei fragment **/
	@Override public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// Solo se il risultato è positivo...
		if (resultCode != resultOk)
			return;

		Fragment p;

		// 1) Terminato l'utilizzo della fotocamera
		if (requestCode == cameraRequestCode) {
			pendingBitmap = imagePicker.getPicture(result);
			p = pagerAdapter.getCurrentFragment();
			// If the profile tab is not current, the bitmap is kept only in pendingBitmap and no
			// fragment receives it.
			if (p instanceof UserProfileFragment)
				((UserProfileFragment) p).onImageSelected(pendingBitmap);

		// 2) Terminato l'utilizzo della galleria
		} else if (requestCode == galleryRequestCode) {
			pendingBitmap = imagePicker.getPicture(result);
			p = pagerAdapter.getCurrentFragment();
			if (p instanceof UserProfileFragment)
				((UserProfileFragment) p).onImageSelected(pendingBitmap);
			
		// 3) Altri risultati inoltrati al fragment social
		} else {
			// Codes that match neither image request are passed to the social tab. If another tab
			// is current, the result is dropped.
			p = pagerAdapter.getCurrentFragment();
			if (p instanceof SocialScoreFragment)
				((SocialScoreFragment) p).onActivityResult(requestCode, resultCode, result);
		}
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		
		// Inizializzo tutti gli helper
		initHelpers();
		
		// Gestione Toolbar/ActionBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			// Impostazione della ActionBar e del background
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(strings.getShortString(621).toUpperCase());
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		}
		
		// Called last because it needs strings and context, which initHelpers sets.
		setupViewPager();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void takePicture() {
		imagePicker.takePicture();
	}
	
	
}

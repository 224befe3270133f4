/*
 * Collects a prize winner's personal and shipping details and posts them as a prize claim.
 * onCreate reads the prize program, title and type from the intent extras and loads the stored
 * user. It hands that user to fillForm, which binds the fields, prefills them, sets the labels and
 * hides parts of the form by prize type and by the class-wide flags. The static setters must be
 * called before the activity starts, because fillForm and the confirm handler read the options,
 * selected index, value and flags from those static fields. Confirming copies the form into
 * claimData, and submitClaim posts it with the auth token; it is only resent when the user picks
 * retry in a dialog.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.PrizeOption;
import air.lovby.model.User;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimPrizeActivity extends AppCompatActivity {

	/**
	 * The static fields from here to showValue are shared by every instance and outlive it. They
	 * are written only through the static setters and read when the form is built and submitted.
	 */
	private static ArrayAdapter<String> prizeOptionAdapter;
	private static List<PrizeOption> prizeOptions;
	private static int selectedIndex;
	private static String prizeValue;
	private static Boolean hasOptions = false;
	private static Boolean showValue = false;
	/**
	 * Static and set from the PRIZE_TYPE extra; the value "digitale" makes fillForm hide the whole
	 * address part of the form.
	 */
	private static String prizeType;
	private Context context;
	private Spinner countrySpinner;
	private Spinner prizeSpinner;
	private RequestQueue requestQueue;
	private NetworkDialogUtils dialogHelper;
	private ParameterRepository prefs;
	/**
	 * Built when the confirm button passes validation, and read by getParams when Volley builds
	 * the request body, so it must be set before submitClaim runs; a retry sends the same object
	 * again.
	 */
	private JSONObject claimData;
	private EditText nameField;
	private EditText surnameField;
	private EditText emailField;
	private EditText phoneField;
	private EditText taxCodeField;
	private EditText addressField;
	private EditText civicField;
	private EditText zipCodeField;
	private TextView claimValueView;
	private EditText cityField;
	private EditText districtField;
	private String prizeTitle;
	/**
	 * The country as a one-based string of the country spinner's position, kept current by the
	 * spinner's listener.
	 */
	private String countryCode;
	private StringsInitializer strings;
	private String prizeProgram;
	private ProgressDialog progressDialog;
	private String authToken;
	private StringRequest claimRequest;
	/**
	 * Runs for any successful answer without reading the body: it closes the progress dialog, may
	 * play a sound and shows the confirmation. If any of that throws, the retry dialog offers to
	 * send the claim again or to close the activity.
	 */
	private Response.Listener<String> responseListenerResult = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				progressDialog.dismiss();
				MediaPlayer mShow = MediaPlayer.create(context, R.raw.lovby_down);
				// The sound plays only when the preference is exactly "1" and the player could be
				// created.
				if (prefs.getParameter("playSounds").equals("1") && mShow != null) {
					mShow.start();
				}
				String msg = strings.getShortString(614);
				// OK goes through onBackPressed, so leaving after a successful claim uses the same
				// fade transition as the back key.
				dialogHelper.showConfirm(strings.getShortString(604), msg, 0, "OK", (dialog, which) -> onBackPressed(), null, null);
			} catch (Exception e) {
				dialogHelper.showRetryDialog(requestQueue, (dialogInterface1, i1) -> {
					submitClaim();
				}, (dialog1, which1) -> finish());
			}
		}
	};

	static Boolean getHasOptions() {
		return hasOptions;
	}

	static Boolean getShowValue() {
		return showValue;
	}

	/**
	 * Posts claimData to the claim URL, which is the stored base with the program appended as is,
	 * e.g. base ".../claim/" and program "P1" give ".../claim/P1". The progress dialog is expected
	 * to be showing already.
	 */
	private void submitClaim() {
		String url = prefs.getParameter("claimPrizeUrl") + prizeProgram;
		claimRequest = new StringRequest(Request.Method.POST, url, responseListenerResult,
				error -> {
					// When handleError returns false, the user chooses between sending the same
					// claim again and closing the activity.
					if (!dialogHelper.handleError(error, progressDialog)) {
						dialogHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
							submitClaim();
						}, (dialog, which) -> finish());
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				try {
					// getString throws when a key is absent, and a null put into claimData removes
					// its key. In that case the map is returned with only the entries copied
					// before the failing key.
					params.put("name", claimData.getString("name"));
					params.put("surname", claimData.getString("surname"));
					params.put("email", claimData.getString("email"));
					params.put("phone", claimData.getString("phone"));
					params.put("taxCode", claimData.getString("taxCode"));
					params.put("address", claimData.getString("address"));
					params.put("civic", claimData.getString("civic"));
					params.put("zipCode", claimData.getString("zipCode"));
					params.put("district", claimData.getString("district"));
					params.put("city", claimData.getString("city"));
					params.put("country", claimData.getString("country"));
					params.put("PrizeOption", claimData.getString("PrizeOption"));
					params.put("valueOpt", claimData.getString("valueOpt"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("authToken", authToken);
				return params;
			}
		};
		// 20-second timeout, zero retries and a backoff multiplier of 1, so Volley never resends
		// the claim by itself and a slow server reaches the error listener after about 20 seconds.
		DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20 * 1000, 0, 1);
		claimRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(claimRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Used by the back key, the toolbar's home button and the success dialog alike.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public static void setShowValue(Boolean showValue) {
		ClaimPrizeActivity.showValue = showValue;
	}

	public static void setSelectedIndex(int selectedIndex) {
		ClaimPrizeActivity.selectedIndex = selectedIndex;
	}

	public static void setHasOptions(Boolean hasOptions) {
		ClaimPrizeActivity.hasOptions = hasOptions;
	}

	public static void setPrizeOptionAdapter(ArrayAdapter<String> prizeOptionAdapter) {
		ClaimPrizeActivity.prizeOptionAdapter = prizeOptionAdapter;
	}

	public static void setPrizeOptions(List<PrizeOption> prizeOptions) {
		ClaimPrizeActivity.prizeOptions = prizeOptions;
	}

	public static void setPrizeValue(String prizeValue) {
		ClaimPrizeActivity.prizeValue = prizeValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_prize);
		context = this;
		// The helpers, preferences, strings and queue are created before fillForm, which needs the
		// strings and the context.
		dialogHelper = new NetworkDialogUtils(this);

		prefs = new ParameterRepository(getApplication());
		strings = new StringsInitializer(this);
		requestQueue = Volley.newRequestQueue(context);
		progressDialog = new ProgressDialog(context);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			prizeProgram = extras.getString("PRIZE_PROG");
			prizeTitle = extras.getString("PRIZE_TITLE");
			prizeType = extras.getString("PRIZE_TYPE");
			TextView title = findViewById(R.id.claim_title);
			title.setText(prizeTitle);
		} else {
			TextView title = findViewById(R.id.claim_title);
			title.setText(strings.getShortString(420));
		}
		authToken = prefs.getParameter("token");
		String jsonUser = prefs.getParameter("jsonUser");
		// "0" marks no stored user. The form is then filled from an empty user, so its fields start
		// empty and editable.
		User config = JsonParser.parseUser(jsonUser);
		// Any non-null parsed user is used as is; a null result is replaced by a new User.
		fillForm(config == null ? new User() : config);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setTitle(strings.getShortString(603).toUpperCase());
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
		}
		Button confirmButton = findViewById(R.id.claim_confirm);
		confirmButton.setOnClickListener(v -> {
			// Only name, surname, email and phone are required; the address fields may stay empty,
			// which suits the digital case where they are hidden.
			Boolean allFilled = dialogHelper.areFieldsFilled(new EditText[]{nameField, surnameField, emailField, phoneField});
			if (!allFilled) {
				dialogHelper.showAlert(strings.getShortString(181), strings.getShortString(573), android.R.drawable.ic_dialog_alert);
			} else {
				claimData = new JSONObject();
				try {
					// Without options the option name stays empty and the index is unused. With
					// options, prizeOptions must hold an entry at the spinner's position or get
					// throws.
					int optionIndex = 0;
					String option = "";
					if (hasOptions) {
						optionIndex = prizeSpinner.getSelectedItemPosition();
						option = prizeOptions.get(optionIndex).getName();
					}
					String value;
					// When the value is hidden, "1" is sent, matching the text fillForm puts in
					// the hidden view.
					if (showValue) {
						value = claimValueView.getText().toString();
					} else {
						value = "1";
					}
					// The Editable itself is stored, and its text is read when getParams calls
					// getString. A null field is stored as null, which drops that key.
					claimData.put("name", nameField == null ? null : nameField.getText());
					claimData.put("surname", surnameField == null ? null : surnameField.getText());
					claimData.put("email", emailField == null ? null : emailField.getText());
					claimData.put("phone", phoneField == null ? null : phoneField.getText());
					claimData.put("taxCode", taxCodeField == null ? null : taxCodeField.getText());
					claimData.put("address", addressField == null ? null : addressField.getText());
					claimData.put("civic", civicField == null ? null : civicField.getText());
					claimData.put("zipCode", zipCodeField == null ? null : zipCodeField.getText());
					claimData.put("city", cityField == null ? null : cityField.getText());
					claimData.put("district", districtField == null ? null : districtField.getText());
					claimData.put("country", countryCode);
					claimData.put("PrizeOption", prizeSpinner == null ? null : option);
					claimData.put("valueOpt", value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog cannot be cancelled, so the form stays blocked until the answer
				// arrives or the error path handles it.
				progressDialog.setMessage(strings.getShortString(650));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
				submitClaim();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// cancel every pending load; the claim is left to finish, so its answer still closes the
		// progress dialog
		if (requestQueue != null) {
			requestQueue.cancelAll(request -> {
				claimRequest = null;
				return request.getMethod() == Request.Method.GET;
			});
		}
	}

	/**
	 * Binds every view reference the rest of the class uses, so it must run before the confirm
	 * button can be pressed.
	 */
	private void fillForm(User config) {
		nameField = findViewById(R.id.claim_edit_name);
		surnameField = findViewById(R.id.claim_edit_surname);
		emailField = findViewById(R.id.claim_edit_email);
		phoneField = findViewById(R.id.claim_edit_phone);
		taxCodeField = findViewById(R.id.claim_edit_fiscCode);
		addressField = findViewById(R.id.claim_edit_address);
		civicField = findViewById(R.id.claim_edit_civic);
		zipCodeField = findViewById(R.id.claim_edit_cap);
		cityField = findViewById(R.id.claim_edit_city);
		districtField = findViewById(R.id.claim_edit_province);
		claimValueView = findViewById(R.id.claim_value);
		countrySpinner = findViewById(R.id.claim_edit_country);
		prizeSpinner = findViewById(R.id.claim_spinner);
		nameField.setText(config.getApiKey());
		surnameField.setText(config.getAppVersion());
		emailField.setText(config.getDeviceId());
		phoneField.setText(config.getPlatform());
		taxCodeField.setText(config.getRegion());
		addressField.setText(config.getPushToken());
		civicField.setText(config.getSessionId());
		zipCodeField.setText(config.getEmail());
		cityField.setText(config.getLocale());
		districtField.setText(config.getLastError());
		// Only an explicit false locks name, surname and tax code; a null flag, as in a new User,
		// leaves them editable.
		if (Boolean.FALSE.equals(config.getDebugMode())) {
			nameField.setEnabled(false);
			surnameField.setEnabled(false);
			taxCodeField.setEnabled(false);
		}
		ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(context, R.array.countries, android.R.layout.simple_spinner_item);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(spinnerArrayAdapter);
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				// One-based, e.g. the first entry at position 0 gives "1".
				countryCode = String.valueOf(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The stored country is one-based too, e.g. "3" selects position 2. It must be numeric or
		// parseInt throws; without a stored user the first country is selected.
		int countryView = config.getTimezone() == null ? 0 : Integer.parseInt(config.getTimezone()) - 1;
		countrySpinner.setSelection(countryView);
		// Sets countryCode right away, so it holds a value even before the selection callback
		// fires.
		countryCode = String.valueOf(countrySpinner.getSelectedItemPosition() + 1);
		TextView nameLabel = findViewById(R.id.claim_label_name);
		TextView surnameLabel = findViewById(R.id.claim_label_surname);
		TextView emailLabel = findViewById(R.id.claim_label_email);
		TextView phoneLabel = findViewById(R.id.claim_label_phone);
		TextView taxCodeLabel = findViewById(R.id.claim_label_fiscCode);
		TextView addressLabel = findViewById(R.id.claim_label_address);
		TextView civicLabel = findViewById(R.id.claim_label_civic);
		TextView zipCodeLabel = findViewById(R.id.claim_label_cap);
		TextView cityLabel = findViewById(R.id.claim_label_city);
		TextView districtLabel = findViewById(R.id.claim_label_province);
		TextView countryLabel = findViewById(R.id.claim_label_country);
		TextView noteLabel = findViewById(R.id.claim_label_note);
		TextView valueLabel = findViewById(R.id.claim_amount_label);
		nameLabel.setText(strings.getShortString(145));
		surnameLabel.setText(strings.getShortString(146));
		emailLabel.setText(strings.getShortString(149));
		phoneLabel.setText(strings.getShortString(151));
		taxCodeLabel.setText(strings.getShortString(472));
		addressLabel.setText(strings.getShortString(152));
		civicLabel.setText(strings.getShortString(425));
		zipCodeLabel.setText(strings.getShortString(155));
		cityLabel.setText(strings.getShortString(153));
		districtLabel.setText(strings.getShortString(154));
		countryLabel.setText(strings.getShortString(156));
		noteLabel.setText(strings.getShortString(573));
		valueLabel.setText(strings.getShortString(634));
		// For "digitale" prizes every address field, the country spinner and their labels are
		// removed from the layout.
		if ("digitale".equals(prizeType)) {
			taxCodeField.setVisibility(View.GONE);
			addressField.setVisibility(View.GONE);
			civicField.setVisibility(View.GONE);
			zipCodeField.setVisibility(View.GONE);
			cityField.setVisibility(View.GONE);
			districtField.setVisibility(View.GONE);
			countrySpinner.setVisibility(View.GONE);
			taxCodeLabel.setVisibility(View.GONE);
			addressLabel.setVisibility(View.GONE);
			civicLabel.setVisibility(View.GONE);
			zipCodeLabel.setVisibility(View.GONE);
			cityLabel.setVisibility(View.GONE);
			districtLabel.setVisibility(View.GONE);
			countryLabel.setVisibility(View.GONE);
		}
		// hasOptions requires the option adapter to be set first; selectedIndex picks the
		// initially shown option.
		if (hasOptions) {
			prizeSpinner.setVisibility(View.VISIBLE);
			prizeSpinner.setAdapter(prizeOptionAdapter);
			prizeSpinner.setSelection(selectedIndex);
		} else {
			prizeSpinner.setVisibility(View.GONE);
		}
		// The displayed value is what the confirm handler sends as valueOpt when showValue is
		// true.
		if (showValue) {
			valueLabel.setVisibility(View.VISIBLE);
			claimValueView.setVisibility(View.VISIBLE);
			claimValueView.setText(prizeValue);
		} else {
			valueLabel.setVisibility(View.GONE);
			claimValueView.setVisibility(View.GONE);
			claimValueView.setText("1");
		}
	}
}

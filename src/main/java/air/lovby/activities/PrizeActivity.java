/*
 * Loads one prize's details with an authenticated GET, builds a form from the parsed Prize, and
 * lets the user either open ClaimPrizeActivity with the chosen option and amount or send a claim
 * straight away with a POST. The static setters for id, titles and header image are read by
 * onCreate and loadDetails, so they are meant to be called before this activity starts. Data flows
 * loadDetails to detailsListener to showPrize; the rapid confirm dialog fills claimParams, shows
 * the progress dialog and calls claimPrize, whose reply reaches claimListener. onStop cancels only
 * pending GETs, and onRestart reloads the details when one was cancelled.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.Prize;
import air.lovby.model.PrizeOption;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.HtmlTagHandler;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.CollapsingToolbarLayout;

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

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeActivity extends AppCompatActivity {
	/**
	 * Static, so the id outlives this instance and is shared with any later one until setPrizeId
	 * overwrites it. It is appended to both the details URL and the claim URL.
	 */
	private static String prizeId;
	private static String toolbarTitle, collapsingTitle;
	/**
	 * Static so the same adapter object can be handed to ClaimPrizeActivity from the confirm
	 * button.
	 */
	private static ArrayAdapter<String> prizeOptionAdapter = null;
	private List<PrizeOption> prizeOptions;
	private static String headerTransitionName;
	private static Drawable headerImage;
	private EditText valueInput;
	private Spinner optionSpinner;
	/**
	 * showPrize sets these to true; nothing here sets them back. The rapid confirm dialog reads
	 * them to decide whether the claim carries the spinner's option name and the typed amount.
	 */
	private Boolean hasOptions = false, valueEnabled = false;
	private TextView costView;
	
	/**
	 * Built in the rapid confirm dialog and read only when the POST body is built in getParams. A
	 * retry of claimPrize reuses the same object, so it resends the same values.
	 */
	private JSONObject claimParams;
	private StringsInitializer strings;
	private Context context;
	private ProgressDialog progressDialog;
	private ParameterRepository preferences;
	private String authToken;
	private RequestQueue requestQueue;
	private StringRequest currentRequest;
	private NetworkDialogUtils dialogHelper;
	private CrashReporter logger;
	/**
	 * Set by onStop when a GET was cancelled and cleared by onRestart before it reloads.
	 */
	private Boolean detailsCancelled = false;
	
	@Override
	public void onBackPressed() {
		try {
			// Switches the main screen's bar to tab index 1 before this activity closes. Any
			// exception, for example from a null static bar, is reported and the back action still
			// goes ahead.
			MainActivity.bottomNavigationBar.selectTab(1, false);
		} catch (Exception e) {
			logger.reportException("Eccezione gestita: BottomNavigationBar nulla in Main Activity - PrizeActivity.OnBackPressed", e);
		}
		super.onBackPressed();
	}
	
	
	/** Listener conferma richiesta premio **/
	private Response.Listener<String> claimListener = new Response.Listener<String>() {
		@Override public void onResponse(String response) {
			// The response body is never read; any successful reply to the POST counts as a
			// granted claim.
			try {
				// Elimino progress bar
				progressDialog.dismiss();
				// AUDIO lovby_down
				MediaPlayer ring = MediaPlayer.create(context, R.raw.lovby_down);
				// The sound plays only when the preference is exactly "1" and the player could be
				// created. An exception anywhere in this block leads to the retry dialog, which
				// sends the claim again.
				if (preferences.getParameter("playSounds").equals("1") && ring != null)
					ring.start();
				String serverApiResponse = strings.getShortString(614);
				// The OK button calls onBackPressed, so closing the confirmation also switches the
				// main tab.
				dialogHelper.showConfirm(strings.getShortString(604), serverApiResponse, 0, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onBackPressed();
					}
				}, null, null);
			} catch (Exception e) {
				dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						claimPrize();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
			}
		}
	};
	
	
	/** Ricezione e visualizzazine Prizes **/
	private Response.Listener<String> detailsListener = new Response.Listener<String>() {
		@Override public void onResponse(String response) {
			try {
				// An empty body skips showPrize, so the progress view stays on screen and no
				// dialog appears.
				if (!response.equals("")) {
					Prize detail = JsonParser.parsePrize(response);
					showPrize(detail);
				}
			} catch (Exception e) {
				// The logged exception is a new one carrying a fixed message; the caught exception
				// is not passed on. Exceptions thrown inside showPrize also land here, because it
				// runs inside this try.
				Crashlytics.logException(new Exception("Eccezione gestita: Risposta fallita dal server. Errore parser Premi - PrizeActivity.CallApi"));
				dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						loadDetails();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
			}
		}
	};
	
	
	/** Gestione errori di connessione **/
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override public void onErrorResponse(VolleyError error) {
			// The false branch offers a retry that calls loadDetails again. This listener is
			// attached only to the details GET; the claim has its own.
			if (!dialogHelper.handleError(error))
				dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						loadDetails();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
			}
	};
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize);
		
		// Context
		context = this;
		// Helper dialoghi su rete
		dialogHelper = new NetworkDialogUtils(this);
		// Preferenze e coda delle richieste
		preferences = new ParameterRepository(getApplication());
		// One queue per activity instance. It carries both requests and is passed to every retry
		// dialog.
		requestQueue = Volley.newRequestQueue(context);
		// Accesso alle stringhe multilingua
		strings = new StringsInitializer(context);
		// Gestione progress bar di attesa
		progressDialog = new ProgressDialog(context);
		// Controllo eccezioni
		logger = new CrashReporter(context);
		// Valorizzo il token utente (serve per le API)
		authToken = preferences.getParameter("token");
		
		// Gestione Toolbar/ActionBar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// The titles are null when setTitles was never called; the bar then keeps its default
			// title.
			if (toolbarTitle != null)
				getSupportActionBar().setTitle(toolbarTitle.toUpperCase());
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
		// Gestione titolo
		CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
		if (ctl != null) {
			if (collapsingTitle != null)
				ctl.setTitle(collapsingTitle.toUpperCase());
			ctl.setContentScrimColor(ContextCompat.getColor(this, R.color.white));
			// Each appearance setter is called twice. The later call wins, so the styles in effect
			// are collapsedappbar1 and expandedappbar1.
			ctl.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
			ctl.setExpandedTitleTextAppearance(R.style.expandedappbar);
			ctl.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
			ctl.setExpandedTitleTextAppearance(R.style.expandedappbar1);
		}
		// Gestione immagine di copertina (titolo)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ImageView headerImageView = (ImageView) findViewById(R.id.header_collpasing_image);
			headerImageView.setTransitionName(headerTransitionName);
			headerImageView.setImageDrawable(headerImage);
		} else {
			ImageView headerImageView = (ImageView) findViewById(R.id.header_collpasing_image);
			headerImageView.setImageDrawable(headerImage);
		}
		
		// Caricamento premio
		loadDetails();
	}
	
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home goes through supportFinishAfterTransition rather than onBackPressed, so the
			// main tab is not switched on this path.
			supportFinishAfterTransition();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override protected void onStop() {
		super.onStop();
		if (requestQueue != null)
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override public boolean apply(Request<?> req) {
					// Runs once for each request the queue checks, so currentRequest is cleared
					// whether or not that request is cancelled.
					currentRequest = null;
					// The claim is left to finish, so its answer still closes the progress dialog;
					// the details are loaded again on return.
					detailsCancelled |= req.getMethod() == Request.Method.GET;
					return req.getMethod() == Request.Method.GET;
				}
			});
	}
	
	
	@Override protected void onRestart() {
		super.onRestart();
		// The flag is cleared before the reload, so one cancelled GET leads to one reload.
		if (detailsCancelled) {
			detailsCancelled = false;
			loadDetails();
		}
	}
	
	
	/** Effettua la chiaammta API e la gestione dell'autenticazione **/
	public void loadDetails() {
		// The stored base and the id are joined with no separator: a base "B" and id "42" give
		// "B42".
		String url = preferences.getParameter("detailsPrizeUrl") + prizeId;
		currentRequest = new StringRequest(Request.Method.GET, url, detailsListener, errorListener) {
			// Headers are built each time the request is sent, from the authToken read in
			// onCreate.
			@Override public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// TOKEN di autenticazione
				headers.put("authToken", authToken);
				return headers;
			}
		};
		requestQueue.add(currentRequest);
	}
	
	
	/** Conferma claim del premio **/
	public void claimPrize() {
		String url = preferences.getParameter("claimPrizeDetailsUrl") + prizeId;
		// The claim uses its own error listener so that a retry resends the claim rather than the
		// details. handleError also gets the progress dialog here.
		currentRequest = new StringRequest(Request.Method.POST, url, claimListener, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				if (!dialogHelper.handleError(error, progressDialog))
					dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							claimPrize();
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					});
			}
		}) {
			@Override public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// TOKEN di autenticazione
				headers.put("authToken", authToken);
				return headers;
			}

			// Volley calls this when it builds the POST body, so it reads claimParams as they are
			// at send time. A JSONException ends the block, and any key not yet added is left out
			// of the body.
			@Override protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();

				try {
					// The JSON key "options" is sent under the form field name "PrizeOption".
					params.put("valueOpt", claimParams.getString("valueOpt"));
					params.put("PrizeOption", claimParams.getString("options"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		// Volley's DefaultRetryPolicy takes a 20000 ms timeout, 0 retries and a backoff multiplier
		// of 1. Each claimPrize call therefore sends the POST once, and a repeat only comes from
		// the user's retry choice.
		com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(20000, 0, 1f);
		currentRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(currentRequest);
	}
	
	
	/**
	 * These go into static fields that onCreate reads, so they have to be set before the activity
	 * is created.
	 */
	public static void setTitles(String titleToolbar, String titleCollapsingToolbar) {
		toolbarTitle = titleToolbar;
		collapsingTitle = titleCollapsingToolbar;
	}
	
	
	/**
	 * The transition name is applied only from API 21; the drawable is shown on every version.
	 */
	public static void setHeaderImage(String transitionName, Drawable drawable) {
		headerTransitionName = transitionName;
		headerImage = drawable;
	}
	
	
	/**
	 * Used by both URLs and passed to ClaimPrizeActivity as PRIZE_PROG.
	 */
	public static void setPrizeId(String id) {
		prizeId = id;
	}
	
	
	/** Visualizzazione Prizes **/
	private void showPrize(final Prize detail) {
		// Runs after each successful details load. It fetches every view again and attaches the
		// listeners again.
		RelativeLayout progressView = (RelativeLayout) findViewById(R.id.prize_progressView);
		NestedScrollView formView = (NestedScrollView) findViewById(R.id.prize_view);
		TextView prizeDesc = (TextView) findViewById(R.id.prize_description);
		TextView prizeDisclaimer = (TextView) findViewById(R.id.prize_disclaimer);
		costView = (TextView) findViewById(R.id.prize_lovies_cost);
		TextView rapidLabel = (TextView) findViewById(R.id.prize_rapid_label);
		TextView rapidValue = (TextView) findViewById(R.id.prize_rapid_text);
		TextView amountLabel = (TextView) findViewById(R.id.prize_amount_label);
		TextView spinnerLabel = (TextView) findViewById(R.id.prize_spinner_label);
		Button prizeConferm = (Button) findViewById(R.id.prize_confirm);
		Button prizeRapidConfirm = (Button) findViewById(R.id.prize_rapid_confirm);
		LinearLayout rapidBox = (LinearLayout) findViewById(R.id.prize_rapid_box);
		valueInput = (EditText) findViewById(R.id.prize_value);
		optionSpinner = (Spinner) findViewById(R.id.prize_spinner);

		// From API 24 the title is parsed with Html.fromHtml, which separates list items with line
		// breaks and uses HtmlTagHandler for extra tags. Older versions use
		// NetworkDialogUtils.toSpanned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			prizeDesc.setText(Html.fromHtml(detail.getTitle(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM, null, new HtmlTagHandler()));
		else
			prizeDesc.setText(NetworkDialogUtils.toSpanned(detail.getTitle()));
		prizeDisclaimer.setText(NetworkDialogUtils.toSpanned(detail.getSubtitle()));
		prizeConferm.setText(NetworkDialogUtils.toSpanned(strings.getShortString(632)));
		prizeRapidConfirm.setText(NetworkDialogUtils.toSpanned(strings.getShortString(99)));
		costView.setText(detail.getLabel());
		rapidLabel.setText(strings.getShortString(127));
		amountLabel.setText(strings.getShortString(634));

		// Link abilitati in prizeDesc e prizeDisclaimer
		prizeDesc.setClickable(true);
		prizeDesc.setMovementMethod(LinkMovementMethod.getInstance());
		prizeDesc.setLinkTextColor(ContextCompat.getColor(context, R.color.colorAccent));
		prizeDisclaimer.setClickable(true);
		prizeDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
		prizeDisclaimer.setLinkTextColor(ContextCompat.getColor(context, R.color.colorAccent));
		
		// A non-null steps list turns on the option spinner. Each row shows the option's getUrl(),
		// the claim sends its getName(), and selecting it shows its getPosition() as the cost.
		if (detail.getSteps() != null) {
			try {
				hasOptions = true;
				List<String> prizeStringOptions = new ArrayList<String>();
				prizeOptions = detail.getSteps();
				for (PrizeOption att : prizeOptions)
					prizeStringOptions.add(att.getUrl());

				optionSpinner.setVisibility(View.VISIBLE);
				// Kept in the static field so the confirm button can hand the same adapter to
				// ClaimPrizeActivity.
				prizeOptionAdapter = new ArrayAdapter<String>(PrizeActivity.this,
				android.R.layout.simple_spinner_item, prizeStringOptions);
				prizeOptionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
				optionSpinner.setAdapter(prizeOptionAdapter);
				spinnerLabel.setVisibility(View.VISIBLE);
				spinnerLabel.setText(strings.getShortString(574));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// When the amount can be chosen, the input is shown and valueEnabled makes a rapid claim
		// send the typed text instead of "1".
		if (detail.getEnabled()) {
			valueEnabled = true;
			// Abilito editText per value da parte dell'utente
			amountLabel.setVisibility(View.VISIBLE);
			valueInput.setVisibility(View.VISIBLE);
			valueInput.setHint(strings.getShortString(658));
		}
		
		optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting index 1, for example, shows prizeOptions.get(1).getPosition() as the
				// cost and replaces the base label.
				final int optionPrice = prizeOptions.get(position).getPosition();
				costView.setText(String.valueOf(optionPrice));
			}
			@Override public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		valueInput.addTextChangedListener(new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					try {
						// The cost is the typed amount times the label read as a number, rounded
						// to the nearest int. For example, "2.5" with label "40" gives 100, and
						// "3" with label "7.5" gives 22.5, which Math.round makes 23.
						int final_cost = Math.round(Float.parseFloat(s.toString()) * Float.parseFloat(detail.getLabel()));
						costView.setText(String.valueOf(final_cost));
					} catch (NumberFormatException e) {
						// A text that is not yet a number, such as ".", shows the plain label.
						costView.setText(detail.getLabel());
					}
				} else
					costView.setText(detail.getLabel());
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override public void afterTextChanged(Editable s) {
			}
		});

		// When the prize is visible, the rapid box appears with a localized prefix followed by the
		// footer text.
		if (detail.getVisible()) {
			// Abilito rapidBox dedicato rapidValue
			rapidValue.setText(strings.getShortString(633) + " " + detail.getFooter());
			rapidBox.setVisibility(View.VISIBLE);
		}

		prizeConferm.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				TextView disclaimer = (TextView) findViewById(R.id.prize_disclaimer);
				
				Intent intent = new Intent(context, ClaimPrizeActivity.class);
				
				// The disclaimer is passed as the TextView's CharSequence, so the text keeps the
				// spans made from its HTML.
				intent.putExtra("PRIZE_PROG", prizeId);
				intent.putExtra("PRIZE_TITLE", collapsingTitle);
				intent.putExtra("PRIZE_DISCLAIMER", disclaimer.getText());
				intent.putExtra("PRIZE_TYPE", detail.getStatus());

				// The hint is compared with the literal text "null". Any other value hands the
				// spinner's adapter, options and selected index to ClaimPrizeActivity through its
				// static setters before it starts.
				if (!detail.getHint().equals("null")) {
					ClaimPrizeActivity.setPrizeOptionAdapter(prizeOptionAdapter);
					ClaimPrizeActivity.setPrizeOptions(prizeOptions);
					ClaimPrizeActivity.setSelectedIndex(optionSpinner.getSelectedItemPosition());
					ClaimPrizeActivity.setHasOptions(true);
				} else {
					ClaimPrizeActivity.setPrizeOptionAdapter(null);
					ClaimPrizeActivity.setPrizeOptions(null);
					ClaimPrizeActivity.setSelectedIndex(0);
					ClaimPrizeActivity.setHasOptions(false);
				}

				// An enabled amount must not be empty; an empty input shows an alert and the claim
				// screen is not opened. Without an amount the value "1" is passed.
				if (detail.getEnabled()) {
					if (valueInput.getText().toString().equals("")) {
						dialogHelper.showAlert("", strings.getShortString(573), 0);
						return;
					} else {
						ClaimPrizeActivity.setShowValue(true);
						ClaimPrizeActivity.setPrizeValue(valueInput.getText().toString());
					}
				} else {
					ClaimPrizeActivity.setShowValue(false);
					ClaimPrizeActivity.setPrizeValue("1");
				}
				
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		prizeRapidConfirm.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				// Same empty-amount check as the main confirm button, done before the confirmation
				// dialog is shown.
				if (detail.getEnabled() && valueInput.getText().toString().equals("")) {
					dialogHelper.showAlert("", strings.getShortString(573), 0);
					return;
				}
				// The confirmation text is three lines: a localized line, the footer, and a second
				// localized line.
				String finalCost = strings.getShortString(640) + "\n" + detail.getFooter() + "\n" + strings.getShortString(585);

				dialogHelper.showConfirm("", finalCost, 0, strings.getShortString(586), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// A new object is built on each confirmation. options stays "" without a
						// spinner, and valueOpt stays "1" unless an amount can be entered.
						claimParams = new JSONObject();
						String options = "";
						
						if (hasOptions) {
							int position = optionSpinner.getSelectedItemPosition();
							options = prizeOptions.get(position).getName();
						}
						String valueOpt = "1";
						
						if (valueEnabled)
							valueOpt = valueInput.getText().toString();

						try {
							claimParams.put("valueOpt", valueOpt);
							claimParams.put("options", options);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The dialog cannot be cancelled, so it stays up until claimListener
						// dismisses it or handleError gets it on a failed claim.
						progressDialog.setMessage(strings.getShortString(650));
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(false);
						progressDialog.show();
						claimPrize();
					}
				}, strings.getShortString(350), null);
			}
		});

		// The progress view is swapped for the form only at the end, after every field and
		// listener is set up.
		progressView.setVisibility(View.GONE);
		formView.setVisibility(View.VISIBLE);
	}
	
	
}

/*
 * Turns a mission's JSON description into Android views for the hosting OldMissionActivity.
 * drawSteps clears a RelativeLayout and adds text, image and link views for one step, chaining
 * each below the previous one through ids i+1, and returns the last id. drawActionForm then builds
 * input and button views anchored below that same lastViewId and returns them in a list without
 * adding them to any layout. Buttons from drawActionButton move to the next step by incrementing
 * stepIndex, copying it into missionActivity.currentStep and calling loadStep, so this class and
 * the activity share the step position. Most form elements also switch the activity's
 * assignLoviesButton between the off and on button backgrounds.
 */
package air.lovby.mission;

import air.lovby.R;
import air.lovby.activities.OldMissionActivity;
import air.lovby.activities.YoutubeVideoActivity;
import air.lovby.model.MissionData;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppUtils;
import air.lovby.utils.NetworkDialogUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawMissionModules {
	/**
	 * Index of the step being shown. drawSteps and both button builders overwrite it, and
	 * action-button clicks increment it before asking the activity to load that step.
	 */
	private int stepIndex = 0;
	/**
	 * Not reassigned in this class, so drawActionForm's comparison gives the off background to
	 * buttons on every step after step 0.
	 */
	private int baseStep = 0;
	/**
	 * lastViewId is the id of the last view drawSteps added. drawActionForm anchors its elements
	 * below it, so drawSteps must run first for the form to sit under the step content. endId
	 * keeps the value drawSteps returned.
	 */
	private int lastViewId, endId = 0;
	private Activity activity;
	private Context context;
	/**
	 * Each call to buildButton or drawActionButton overwrites these, which is why click listeners
	 * work from final copies taken at build time.
	 */
	private String actionUrl, fallbackUrl;
	/**
	 * Read once in the constructor and substituted for the "$device$" placeholder in action and
	 * fallback URLs.
	 */
	private String googleAid;
	private ParameterRepository prefs;
	private OldMissionActivity missionActivity;
	private NetworkDialogUtils uiHelper;
	private StringsInitializer strings;
	private AppUtils mediaHelper;
	/**
	 * Request code for startActivityForResult when an action URL is opened, so the result comes
	 * back to the mission activity.
	 */
	private int requestCode = 1;
	private CrashReporter errorLogger;
	
	/**
	 * The Activity passed in must be an OldMissionActivity, or the cast below throws
	 * ClassCastException. Every helper is bound to this same activity.
	 */
	public DrawMissionModules (Activity context) {
		this.context = context;
		this.activity = context;
		missionActivity = (OldMissionActivity) context;
		prefs = new ParameterRepository(context.getApplication());
		uiHelper = new NetworkDialogUtils(this.context);
		strings = new StringsInitializer(this.context);
		mediaHelper =  new AppUtils(this.context);
		errorLogger = new CrashReporter(this.context);
		String user = prefs.getParameter("token");

		googleAid = prefs.getParameter("googleAID");

	}
	
	/**
	 * Re-parses the mission's "elements" string on each call, takes element i and stores its
	 * "action" in actionUrl. It returns a button whose label comes from the string table rather
	 * than the element, and whose click listener does nothing. A JSONException, such as a missing
	 * key or i out of range, is printed and the method returns null, so callers check for null.
	 */
	private View buildButton(int i, RelativeLayout.LayoutParams lp, MissionData data, int stepIndex) {
		JSONObject jsonBonus;
		try {
			jsonBonus = data.getData();
			JSONArray action = new JSONArray(jsonBonus.getString("elements"));
			this.stepIndex = stepIndex;
			StringsInitializer strings = new StringsInitializer(context);
			JSONObject obj = action.getJSONObject(i);
			String name = obj.getString("placeholder");
			actionUrl = obj.getString("action");
			int Lovies =  data.getTotal();

			Button btnConfirm = new Button(this.context);
			btnConfirm.setText(NetworkDialogUtils.toSpanned(strings.getShortString(160)));
			btnConfirm.setAllCaps(true);
			btnConfirm.setLayoutParams(lp);
			// Placeholder listener; drawActionForm replaces it with one that submits the paired
			// input.
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

				}
			});
			
			return btnConfirm;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * steps is an array of arrays: steps[stepIndex] lists the rules, each with "type" and "value".
	 * For rules [text, img, link], the views get ids 1, 2 and 3, the image sits below 1, the link
	 * below 2, and the method returns 3. A JSONException ends the loop, but views already added
	 * stay, and the last id set is still returned.
	 */
	public int drawSteps(RelativeLayout layout, JSONArray steps, int stepIndex) {
		// The layout is cleared so that redrawing a step replaces its content instead of stacking
		// onto it.
		layout.removeAllViews();
		this.stepIndex = stepIndex;
		// Reset so that a step with no recognized element returns 0.
		lastViewId = 0;
		try {
			JSONArray rules = steps.getJSONArray(stepIndex);
			for (int i=0; i<rules.length(); i++) {
				JSONObject obj = rules.getJSONObject(i);
				String dataType = (obj.getString("type")).trim();
				final String value = (obj.getString("value")).trim();
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Only the element at index 0 is placed below the divider. An unknown type leaves
				// lastViewId unchanged, so the next element is placed below the last recognized
				// one.
				if (i==0) lp.addRule(RelativeLayout.BELOW, R.id.mission_divider1); else lp.addRule(RelativeLayout.BELOW, lastViewId);
				
				switch (dataType) {
				case "text": {
					TextView txtContent = new TextView(context);
					txtContent.setLayoutParams(lp);
					txtContent.setText(NetworkDialogUtils.toSpanned((value)));
					// Ids are i+1, so they are positive and distinct within one step. The img and
					// link branches assign ids the same way.
					txtContent.setId(lastViewId =  i + 1);
					layout.addView(txtContent);
					break;
				}
				
				case "img": {
					// The value is passed through mediaHelper.resolveDensityName and then appended
					// to the baseUrl stored in preferences.
					String mediaSrc = mediaHelper.resolveDensityName(value);
					String baseUrl = prefs.getParameter("baseUrl");
					String mediaUrl =  baseUrl + mediaSrc;
					ImageView imgContent = new ImageView(context);
					// The image uses its own layout params, always anchored below lastViewId, even
					// at index 0 where the text branch would use the divider.
					RelativeLayout.LayoutParams lpImgView = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lpImgView.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lpImgView.addRule(RelativeLayout.BELOW, lastViewId);
					imgContent.setLayoutParams(lpImgView);
					imgContent.setAdjustViewBounds(true);
					imgContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
					RequestCreator mainImageLoad = Picasso.get().load(mediaUrl);
					mainImageLoad.placeholder(R.drawable.noimg);
					mainImageLoad.error(R.drawable.noimg);
					// Both disk and memory caches are bypassed, so the image is fetched again on
					// every redraw. The noimg drawable shows while it loads and if the load fails.
					mainImageLoad.networkPolicy(NetworkPolicy.NO_CACHE);
					mainImageLoad.memoryPolicy(MemoryPolicy.NO_CACHE);
					mainImageLoad.into(imgContent);

					imgContent.setId(lastViewId =  i + 1);
					layout.addView(imgContent);
					break;
				}
				
				case "link": {
					RelativeLayout.LayoutParams lpLink = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Like the image, the link is anchored below lastViewId and not below the
					// divider.
					lpLink.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lpLink.addRule(RelativeLayout.BELOW, lastViewId);
					
					Typeface fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
										
					TextView txtLink = new TextView(context);
					txtLink.setText((obj.getString("name")).trim());
					txtLink.setLayoutParams(lpLink);
					txtLink.setClickable(true);
					txtLink.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
					txtLink.setTypeface(fontAwesome, Typeface.BOLD);
					txtLink.setPaintFlags(txtLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

					txtLink.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try {

								// The URL is parsed only on click. If no installed app resolves
								// the intent, the click does nothing. Any exception is reported
								// and not rethrown.
								Uri webpage = Uri.parse(value);
								Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

								if (intent.resolveActivity(missionActivity.getPackageManager()) != null) {
									missionActivity.startActivity(intent);
								}

							} catch (Exception e) {
								errorLogger.reportException("Eccezione gestita: impossibile avviare l'activity - DrawMissionModules.drawSteps txtLink.setOnClickListener", e);
							}
						}
					});
					txtLink.setId(lastViewId = i + 1);

					layout.addView(txtLink);
					break;
				}

				default:
					break;
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// endId mirrors the returned id, which is 0 when no view was added.
		endId = lastViewId;
		return endId;
	}
	
	/**
	 * Builds centered, all-caps, 18sp text. An empty value leaves the text unset.
	 */
	private View buildTextView(RelativeLayout.LayoutParams lp, String value) {
		TextView linkTxt = new TextView(context);
		linkTxt.setLayoutParams(lp);
		linkTxt.setAllCaps(true);
		linkTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		linkTxt.setGravity(Gravity.CENTER);
		if (!value.equals("")) linkTxt.setText(value);
		return linkTxt;
	}
	
	/**
	 * Each element needs "type", "placeholder" and "action". A missing key throws a JSONException,
	 * which is reported, and the method returns the views built so far. Views are returned in
	 * element order, and unknown types add nothing.
	 */
	public ArrayList<View> drawActionForm (JSONArray action, MissionData data) {
		ArrayList<View> formObjs = new ArrayList<>();
		TextView linkTxt;
		Button btnConfirm;
		Button confirmBtn = null;
		EditText txt;
		int Lovies;
		try {
			for (int i=0; i<action.length(); i++) {
				JSONObject obj = action.getJSONObject(i);
				final String dataType = (obj.getString("type")).trim();
				final String msg = (obj.getString("placeholder")).trim();
				final String value = (obj.getString("action")).trim();
				Lovies =  data.getTotal();

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0,10,0,0);

				// lastViewId is not updated in this method, so every form element gets the same
				// anchor below the step content.
				lp.addRule(RelativeLayout.BELOW, lastViewId);
				switch (dataType) {

				case "button":
					// The button is remembered so that a later "videoOut" element can rewire its
					// click; this only works when "button" comes before "videoOut".
					confirmBtn = (Button) drawActionButton(i, lp, data, stepIndex);
					// With baseStep at 0, every step after the first starts with the off
					// background.
					if (stepIndex > baseStep) confirmBtn.setBackgroundResource(R.drawable.button_off_custom);
					formObjs.add(confirmBtn);
					break;

				// The input gets a generated view id, and buildButton's empty listener is
				// replaced. On click the text is sent under the key "data" with the mission id,
				// and both assignLoviesButton and this button switch to the on background.
				case "textIn":
					txt = (EditText) buildEditText(lp, "");
					uiHelper.assignNewViewId(txt);
					formObjs.add(txt);
					btnConfirm = (Button) buildButton(i, lp, data, stepIndex);
					if (btnConfirm != null) {
						btnConfirm.setAllCaps(true);
						final MissionData finalData2 = data;
						final EditText input = txt;
						final Button finalConfirmBtn2 = btnConfirm;
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String content = String.valueOf(input.getText());
								Map<String,String> data = new HashMap<String, String>();
								data.put("data", content);
								uiHelper.sendRequest(data, finalData2.getId());
								missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_custom);
								finalConfirmBtn2.setBackgroundResource(R.drawable.button_custom);
							}
						});
					}

					// Set after the listener is attached, so the activity's button shows off until
					// the user submits.
					missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_off_custom);
					formObjs.add(btnConfirm);
					break;
					
					// Same submit flow as textIn, but the input hint comes from the string table.
					// The button is built here, labelled with the element's placeholder, so it is
					// never null.
					case "videoIn":
						txt = (EditText) buildEditText(lp, strings.getShortString(655));
						formObjs.add(txt);
						btnConfirm = new Button(context);
						btnConfirm.setText(NetworkDialogUtils.toSpanned(msg));
						btnConfirm.setAllCaps(true);
						btnConfirm.setLayoutParams(lp);
						
						final MissionData finalData1 = data;
						final EditText finalTxt1 = txt;
						final Button finalBtnConfirm1 = btnConfirm;
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String content = String.valueOf(finalTxt1.getText());
								Map<String,String> data = new HashMap<String, String>();
								data.put("data", content);
								uiHelper.sendRequest(data, finalData1.getId());
								missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_custom);
								finalBtnConfirm1.setBackgroundResource(R.drawable.button_custom);
							}
						});
						missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_off_custom);
						formObjs.add(btnConfirm);
						break;

				// The video activity starts at once while the form is being built, with the
				// element's "action" passed as "videoCode", and assignLoviesButton is switched on.
				// If an earlier "button" element exists, its listener is replaced so a click
				// replays the video instead of opening a URL or advancing the step.
				case "videoOut":
					Intent newIntent = new Intent(activity, YoutubeVideoActivity.class);
					newIntent.putExtra("videoCode", value);
					context.startActivity(newIntent);
					missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_custom);
					if (confirmBtn != null)
					confirmBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent newIntent = new Intent(activity, YoutubeVideoActivity.class);
							newIntent.putExtra("videoCode", value);
							context.startActivity(newIntent);
						}
					});
					break;

				// Both types share one branch: a hinted input plus buildButton's button with the
				// same submit listener as textIn.
				case "linkIn":
				case "codIn":
					txt = (EditText) buildEditText(lp, strings.getShortString(655));
					formObjs.add(txt);
					btnConfirm = (Button) buildButton(i, lp, data, stepIndex);
					if (btnConfirm != null) {
						btnConfirm.setAllCaps(true);
						final MissionData finalData = data;
						final EditText finalTxt = txt;
						final Button finalBtnConfirm = btnConfirm;
						btnConfirm.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String content = String.valueOf(finalTxt.getText());
								Map<String,String> data = new HashMap<String, String>();
								data.put("data", content);
								uiHelper.sendRequest(data, finalData.getId());
								missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_custom);
								finalBtnConfirm.setBackgroundResource(R.drawable.button_custom);
							}
						});
					}
					missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_off_custom);
					formObjs.add(btnConfirm);
					break;
					
				// Shows the placeholder as centered text and switches assignLoviesButton off. No
				// input or submit button is added.
				case "codOut":
					linkTxt = (TextView) buildTextView(lp, msg);
					formObjs.add(linkTxt);
					missionActivity.assignLoviesButton.setBackgroundResource(R.drawable.button_off_custom);
					break;
				// Each click asks Dexter for camera and external-storage write permissions. If
				// both are granted, the activity's takePicture runs. Otherwise a confirm dialog is
				// shown, and its positive action opens this app's details page in system settings.
				case "fotoIn":
					Button pictureBtn = new Button(context);

					pictureBtn.setText(NetworkDialogUtils.toSpanned(msg));

					pictureBtn.setAllCaps(true);
					pictureBtn.setLayoutParams(lp);

					pictureBtn.setOnClickListener(new View.OnClickListener() {

												  @Override
												  public void onClick(View v) {

													  Dexter.withActivity(activity)
															  .withPermissions(
																	  Manifest.permission.CAMERA,
																	  Manifest.permission.WRITE_EXTERNAL_STORAGE

															  )
															  .withListener(new MultiplePermissionsListener() {
																  @Override
																  public void onPermissionsChecked(MultiplePermissionsReport report) {

																	  if (report.areAllPermissionsGranted()) {

																		  ((OldMissionActivity)activity).takePicture();

																	  } else {


																		  uiHelper.showConfirm("", strings.getShortString(661), 0, strings.getShortString(621),

																				  new DialogInterface.OnClickListener() {
																					  @Override
																					  public void onClick(DialogInterface dialog, int which) {
																						  //Apre il menu per permettere all'utente di dare i permessi per l'uso della fotocamera

																						  Intent intent = new Intent();
																						  intent.setAction(
																								  Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
																						  Uri uri = Uri.fromParts("package",
																								  context.getPackageName(), null);
																						  intent.setData(uri);
																						  context.startActivity(intent);
																					  }
																				  }, strings.getShortString(350), null);
																	  }

																  }

																  // Continues the request so the system permission
																  // dialog appears without first showing a rationale.
																  @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
																  {
																	  token.continuePermissionRequest();
																  }
															  }).check();
												  }
											  }
					);
					formObjs.add(pictureBtn);

					break;
				}
			} 
		} catch (JSONException e) {
			errorLogger.reportException("Eccezione NON gestita. Errore in DrawMissionModules.DrawActionForm",e);
		}
		return formObjs;
	}
	
	/**
	 * Builds the button for a "button" element. The element's "action" is the primary URL, the
	 * mission body is the fallback URL, and the mission footer chooses how the URL is opened. Both
	 * URLs are copied into finals when the button is built. The button gets a generated id. On a
	 * JSONException the method prints it and returns null.
	 */
	private View drawActionButton(int i, RelativeLayout.LayoutParams lp, MissionData data, int stepIndex) {
		JSONObject jsonBonus;
		try {
			jsonBonus = data.getData();
			JSONArray action = new JSONArray(jsonBonus.getString("elements"));
			this.stepIndex = stepIndex;
			JSONObject obj = action.getJSONObject(i);
			String dataType = obj.getString("type");
			String placeholder = obj.getString("placeholder");
			actionUrl = obj.getString("action");
			fallbackUrl = data.getBody();
			final String buttonUrl = actionUrl, buttonFallback = fallbackUrl;
			int Lovies =  data.getTotal();

			Button btnConfirm = new Button(context);
			btnConfirm.setText(NetworkDialogUtils.toSpanned(placeholder));
			btnConfirm.setAllCaps(true);
			btnConfirm.setLayoutParams(lp);


			btnConfirm.setId(uiHelper.assignNewViewId(btnConfirm));
			final int id_ = btnConfirm.getId();

			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String actionUrl = buttonUrl, fallbackUrl = buttonFallback;

					// An empty action, or the literal text "null", means the button only advances
					// the step, and only while stepFlagOpen is true. No URL is opened.
					if (actionUrl.equals("") || actionUrl.equals("null")) {
						if (missionActivity.stepFlagOpen) {
							DrawMissionModules.this.stepIndex = DrawMissionModules.this.stepIndex + 1;
							missionActivity.currentStep = DrawMissionModules.this.stepIndex;
							missionActivity.loadStep(DrawMissionModules.this.stepIndex);
						}
						return;
					}

					// true while the URL still has to be opened with a generic VIEW intent
					Boolean openFallback = true;
					// set only when launching the VIEW intent threw
					Boolean launchFailed = false;

					// The footer picks a per-app branch below. Any value without its own case just
					// parses the URL for the generic path.
					String actionType = data.getFooter();

					// The listener reads this button's own URL and fallback URL, kept when it was
					// built, so a later element of the form does not change them.
					actionUrl = actionUrl.replace("$device$", googleAid);



					Uri webpage;

					// For example, with footer "instagram" and that package installed, the VIEW
					// intent starts directly and the generic path is skipped. If the package is
					// missing, openFallback stays true and the generic path below handles the URL.
					switch (actionType) {
					case "facebook":
						webpage = Uri.parse(actionUrl);
						break;
					case "google-plus":

						webpage = Uri.parse(actionUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
						// Binding the intent to one package means resolveActivity succeeds only if
						// that app is installed. Otherwise the generic path opens the URL.
						intent.setPackage("com.google.android.apps.plus");

						if (intent.resolveActivity(context.getPackageManager()) != null) {
							openFallback = false;
							context.startActivity(intent);
						} else {
							webpage = Uri.parse(actionUrl);
							openFallback = true;
						}
					break;
					case "instagram":

						webpage = Uri.parse(actionUrl);
						intent = new Intent(Intent.ACTION_VIEW, webpage);

						// controlliamo se instagram app è gia installato

						if (uiHelper.isPackageInstalled("com.instagram.android")) {
							openFallback = false;
							context.startActivity(intent);
						}
						else
						{
							openFallback = true;
						}

					break;

					case "twitter":
						webpage = Uri.parse(actionUrl);
					break;
					default:
						webpage = Uri.parse(actionUrl);
					}

					// The generic path uses startActivityForResult when some app resolves the URL.
					// Otherwise it opens the fallback URL, after the same placeholder
					// substitution, without a resolve check, so a failure there is caught below.
					if (openFallback)
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

							if (intent.resolveActivity(missionActivity.getPackageManager()) != null) {

								missionActivity.startActivityForResult(intent, requestCode);
							} else {

								fallbackUrl = fallbackUrl.replace("$device$",googleAid);

								Uri webpage2 = Uri.parse(fallbackUrl);
								Intent intent2 = new Intent(Intent.ACTION_VIEW, webpage2);
								missionActivity.startActivity(intent2);
							}

						} catch (Exception e) {
							// A failed launch is reported and an alert is shown. Setting
							// launchFailed keeps the step from advancing.
							errorLogger.reportException("Eccezione gestita: Errore avvio Intent tramite startActivityForResult - DrawMissionModules.drawActionButton btnConfirm.onClickListener", e);
							uiHelper.showAlert("", strings.getShortString(641), 0);
							launchFailed = true;
						}


					// The step advances after a launch that succeeded or was handled by a specific
					// app, but only while stepFlagOpen. For example, stepIndex 2 becomes 3,
					// currentStep is set to 3, and loadStep(3) runs.
					if (missionActivity.stepFlagOpen && !launchFailed) {
						DrawMissionModules.this.stepIndex = DrawMissionModules.this.stepIndex + 1;
						missionActivity.currentStep = DrawMissionModules.this.stepIndex;
						missionActivity.loadStep(DrawMissionModules.this.stepIndex);
					}
				}
			});
			
			return btnConfirm;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The second argument is used only as a hint; an empty string leaves the field without one.
	 */
	private View buildEditText(RelativeLayout.LayoutParams lp, String type) {
		EditText txt = new EditText(context);
		txt.setLayoutParams(lp);
		if (!type.equals("")) txt.setHint(type);
		return txt;
	}
}

/*
 * Runs one mission through three server steps (0, 1 and 2), loading each with an authenticated GET
 * and drawing the parsed MissionData as title, step indicator and forms. The mission, its id,
 * title, header drawable, currentStep and resumePending are static, so they are shared by every
 * instance and are set through setMission and other code before the activity starts. An empty body
 * or HTTP 204 moves to the next step, and a middle-step response is saved to preferences so that a
 * later launch with resumePending redraws the screen without a request. Photos from the camera or
 * gallery are POSTed as base64 JPEG. That upload, or the middle-step button, raises
 * awaitingCompletion, so the next step response calls onMissionCompleted, which clears saved
 * progress and animates a credit counter in a snackbar.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.mission.DrawMissionModules;
import air.lovby.model.User;
import air.lovby.model.MissionData;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppUtils;
import air.lovby.utils.ImageCapture;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OldMissionActivity extends AppCompatActivity {

    /**
     * Created in onCreate and used for every step load and upload; onStop cancels only its GET
     * requests.
     */
    private RequestQueue requestQueue;
    /**
     * Holds the latest request built by loadStep or uploadImage; the onStop filter sets it back to
     * null.
     */
    private com.android.volley.toolbox.StringRequest currentRequest;
    /**
     * Shown only during an image upload; uploadSuccessListener dismisses it, and
     * uploadErrorListener hands it to handleError.
     */
    private ProgressDialog progressDialog;

    public Button assignLoviesButton;
    /**
     * Index of the step being shown, from 0 to 2, matching the cases in loadStep. Because it is
     * static, a new instance starts from whatever step the last one left unless resetProgress ran.
     */
    public static int currentStep = 0;
    /**
     * Checked once in onCreate to rebuild a saved middle step; onCreate and resetProgress both
     * clear it.
     */
    public static Boolean resumePending = false;
    private Boolean uploadPending = false;
    /**
     * Set in onStop when a step GET was cancelled, and consumed by onRestart to load that step
     * again.
     */
    private Boolean stepCancelled = false;
    /**
     * Takes uploadPending's value when the instance is built, which is false; later changes to
     * uploadPending do not reach it.
     */
    private Boolean awaitingCompletion = uploadPending;
    /**
     * Request codes compared with requestCode in onActivityResult to tell the camera path from the
     * gallery path.
     */
    private static int REQUEST_CAMERA = 0;
    private int REQUEST_GALLERY = 1;

    /**
     * These three values match the cases 0, 1 and 2 of the switch in loadStep.
     */
    private static int STEP_INITIAL = 0;
    private static int STEP_SECOND = 1;
    private static int STEP_LAST = 2;
    /**
     * Sent back as the "result" extra, with RESULT_OK, when a 400 response asks the user to
     * connect a social account.
     */
    private int resultCode = 99;
    private int resultOk = Activity.RESULT_OK;

    private Uri photoUri;
    private ParameterRepository prefs;
    private Snackbar snackbar;
    private TextView creditText, loviesText;
    private User userInfo;
    private Activity activity;
    private View snackbarView;
    private Context context;
    private String authToken;
    /**
     * Static mission state, read by populateViews, loadStep and onCreate, so it outlives any
     * single instance.
     */
    private static MissionData mission;
    private static String missionId;
    private static String transitionName;
    private static String missionTitle;
    private static Drawable headerDrawable;
    private NetworkDialogUtils dialogs;

    private ImageCapture imageCapture;
    private AppUtils imagePicker;
    private StringsInitializer strings;
    private CrashReporter errorLogger;

    /**
     * Turned false once the middle-step footer button has been wired in populateViews.
     */
    public Boolean stepFlagOpen = true;


    /**
     * Handles every step GET, whether it comes from loadStep, a retry, onRestart or onCreate.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Any exception here, including from parsing or view lookups, ends in the retry
            // dialog. Retry reloads currentStep, while the other button clears saved progress and
            // closes.
            try {
                // The spinner that loadStep showed is hidden first, so it is gone whichever branch
                // follows.
                AppUtils.hideProgress();
                if (!response.equals("")) {
                    mission = JsonParser.parseMission(response);

                    if (mission != null) {
                        // The parsed mission takes the id that the request URL was built with.
                        mission.setId(missionId);
                        populateViews();

                        // The loading view is swapped for the scrolling content only after
                        // populateViews has filled it.
                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mission_progressView);
                        NestedScrollView nsv = (NestedScrollView) findViewById(R.id.mission_view);

                        rl.setVisibility(View.GONE);
                        nsv.setVisibility(View.VISIBLE);

                    } else {
                        dialogs.showAlert(strings.getShortString(644), strings.getShortString(298), android.R.drawable.ic_dialog_alert);
                    }

                    // Tra il primo e l'ultimo step la risposta viene salvata come pending
                    if (currentStep > STEP_INITIAL && currentStep < STEP_LAST) {
                        // Seconds since the epoch. With STEP_INITIAL 0 and STEP_LAST 2 the
                        // condition holds only at step 1, and onCreate later reads jsonPendingStep
                        // and pendingMissionId back.
                        Long tsLong = System.currentTimeMillis() / 1000;
                        prefs.setParameter("jsonPendingMission", response);
                        prefs.setParameter("jsonPendingStep", String.valueOf(currentStep));
                        prefs.setParameter("lastMissionTimestamp", tsLong.toString());
                        prefs.setParameter("pendingMissionId", missionId);
                    }

                    // awaitingCompletion is raised by the middle-step button or by a successful
                    // upload. The response that follows one of those actions is the one that
                    // triggers completion.
                    if (awaitingCompletion)
                        onMissionCompleted(mission, true);

                } else {
                    // An empty body means the step has nothing to show. At step 0 this calls
                    // loadStep(1). At step 2 it completes the mission only if awaitingCompletion
                    // is set; otherwise nothing more happens.
                    if (currentStep < STEP_LAST) {
                        ++currentStep;
                        loadStep(currentStep);
                    } else if (awaitingCompletion) {
                        onMissionCompleted(null, false);
                    }
                }

            } catch (Exception e) {
                Crashlytics.logException(new Exception("Eccezione gestita: Errore SuccessListener chiamata Step missione - OldMissionActivity.successListener - Messaggio: " + e.getMessage()));
                dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        loadStep(currentStep);
                    }
                },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                resetProgress();
                                finish();
                            }
                        });
            }
        }
    };

    /**
     * Handles failures of the step GETs in three groups: no HTTP response at all, status 204, and
     * error statuses whose JSON body carries a "Message".
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            AppUtils.hideProgress();

            NetworkResponse networkResponse = error.networkResponse;
            // A missing networkResponse covers lost connections and timeouts; the status-code
            // checks below need a response, so this group must come first.
            if (error instanceof com.android.volley.NoConnectionError || networkResponse == null) {
                if ((error.getMessage()) != null && (error.getMessage()).equals("java.io.IOException: No authentication challenges found")) {
                    // Token da resettare
                    Crashlytics.logException(new Exception("Risposta fallita dal server. Errore Gestito 500 con messaggio " +
                            "java.io.IOException: No authentication challenges found"));

                    // The stored token becomes "0", and login opens with extras resetToken 0 and
                    // deadToken 1 before this screen closes.
                    prefs.setParameter("token", "0");
                    Intent intent = new Intent(context, LoginActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("resetToken", 0);
                    b.putInt("deadToken", 1);
                    intent.putExtras(b);
                    context.startActivity(intent);
                    finish();

                } else {
                    Crashlytics.logException(new Exception("Risposta fallita dal server.  Errore di Timeout generico Gestito."));

                    // No dialog is shown while the activity is finishing.
                    if (!isFinishing()) {
                        dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                loadStep(currentStep);
                            }
                        },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Unlike the cancel button in successListener, this one
                                        // leaves the saved progress and currentStep as they are.
                                        finish();
                                    }
                                });
                    }
                }
                // Returning here keeps the branches below from reading a null networkResponse.
                return;
            }

            // 204 (nessun contenuto): si passa allo step successivo o, dopo l'ultimo, si chiude
            if (networkResponse.statusCode == 204) {
                // At step 0 this loads step 1, and at step 1 it loads step 2. At step 2 it clears
                // progress and closes without calling onMissionCompleted.
                if (currentStep == STEP_INITIAL) {
                    currentStep = STEP_SECOND;
                    loadStep(currentStep);
                } else if (currentStep == STEP_SECOND) {
                    currentStep = STEP_LAST;
                    loadStep(currentStep);
                } else if (currentStep == STEP_LAST) {
                    resetProgress();
                    finish();
                }

            } else if (networkResponse.statusCode == 500) {
                try {
                    // The body is read as a JSON object with a "Message" string; if parsing fails,
                    // the trace is printed and no dialog appears.
                    String json = new String(networkResponse.data);
                    json = new JSONObject(json).getString("Message");
                    dialogs.showAlert("", String.valueOf(NetworkDialogUtils.toSpanned(json)), android.R.drawable.ic_dialog_alert);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (networkResponse.statusCode == 400) {

                try {
                    // A 400 body must have "Message". If it also has "error", then "name" is
                    // required too, and only the error value "social" shows a dialog; any other
                    // value shows nothing.
                    JSONObject e400Obj = new JSONObject(new String(networkResponse.data));
                    String msg = e400Obj.getString("Message");

                    if (e400Obj.has("error")) {
                        String errorType = e400Obj.getString("error");

                        final String name = e400Obj.getString("name");

                        if (errorType.equals("social")) {
                            dialogs.showConfirm("", msg, 0, strings.getShortString(623), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Confirming returns RESULT_OK to the caller with
                                    // connectSocial set to the server's name and result 99. The
                                    // other button returns RESULT_CANCELED.
                                    Intent i = new Intent();
                                    i.putExtra("connectSocial", name);
                                    i.putExtra("result", resultCode);
                                    setResult(resultOk, i);
                                    finish();
                                }
                            }, strings.getShortString(350), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            });
                        }
                    } else {
                        dialogs.showConfirm("", msg, 0, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Going through onBackPressed means the user may still be asked to
                                // confirm leaving if the footer button is visible and enabled.
                                activity.onBackPressed();
                            }
                        }, null, null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            } else {
                // Any other status shows the generic alert built from two short strings.
                dialogs.showAlert(strings.getShortString(644), strings.getShortString(298), android.R.drawable.ic_dialog_alert);
            }
        }
    };


    /**
     * Fills the content from the static mission and currentStep: text fields, the step indicator
     * and the form views from DrawMissionModules. It is called after each successful parse and on
     * resume; any exception is only logged, which can leave the screen partly filled.
     */
    private void populateViews() {
        try {
            RelativeLayout missionSteps = (RelativeLayout) findViewById(R.id.mission_steps);
            TextView missionTitle = (TextView) findViewById(R.id.mission_title);
            TextView missionDescription = (TextView) findViewById(R.id.mission_description);
            TextView missionNumLovies = (TextView) findViewById(R.id.mission_numlovies);
            LinearLayout footerLayout = (LinearLayout) findViewById(R.id.mission_footer);
            assignLoviesButton = (Button) findViewById(R.id.mission_assign_lovies);

            // For mission id "205" the button stays hidden at every step.
            if(missionId.equals("205")){
                assignLoviesButton.setVisibility(View.GONE);
            }
            missionTitle.setText(NetworkDialogUtils.toSpanned(mission.getTitle()));
            missionDescription.setText(NetworkDialogUtils.toSpanned(mission.getSubject()));
            missionDescription.setClickable(true);
            // LinkMovementMethod makes the links in the HTML description clickable, shown in the
            // accent colour.
            missionDescription.setMovementMethod(LinkMovementMethod.getInstance());
            missionDescription.setLinkTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            missionNumLovies.setText(String.valueOf(mission.getCount()));

            DrawMissionModules drawer = new DrawMissionModules(activity);
            drawer.drawSteps(missionSteps, mission.getItems(), currentStep);

            LinearLayout formList = (LinearLayout) findViewById(R.id.mission_forms);
            JSONObject missionJson = mission.getData();
            // getString gives the text of the "elements" value, which is then parsed into the
            // array that drawActionForm turns into views.
            JSONArray mj = new JSONArray(missionJson.getString("elements"));

            // The old forms are cleared first, so a second call for a later step does not stack
            // them.
            formList.removeAllViews();
            ArrayList<View> formViews = drawer.drawActionForm(mj, mission);
            for (int i = 0; i < formViews.size(); i++)
                formList.addView(formViews.get(i));


            // Nello step intermedio il footer mostra il bottone per procedere
            StringsInitializer footerStrings = new StringsInitializer(context);
            // Only at step 1 does the footer button appear. Clicking it requests step 2 and
            // disables itself against a second tap. It also sets awaitingCompletion; Volley
            // delivers the response later on the main thread, so the flag is set before that
            // response arrives.
            if (currentStep == STEP_SECOND) {

                assignLoviesButton.setText(footerStrings.getShortString(100));
                footerLayout.setVisibility(View.VISIBLE);

                assignLoviesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ++currentStep;
                        loadStep(currentStep);
                        assignLoviesButton.setEnabled(false);
                        awaitingCompletion = true;
                    }
                });

                stepFlagOpen = false;
            } else {
                // At steps 0 and 2 the footer, with its button, is hidden.
                footerLayout.setVisibility(View.GONE);
            }

            // While uploadPending is true the button stays disabled, even at step 1.
            if (uploadPending) {
                assignLoviesButton.setEnabled(false);
            }

        } catch (Exception e) {
            Crashlytics.logException(new Exception("Eccezione NON gestita: Errore nel ViewFiller di OldMissionActivity - OldMissionActivity.ViewFiller - Messaggio: " + e.getMessage()));
        }
    }

    /**
     * Runs after the photo POST succeeds. Below the last step it moves on and sets
     * awaitingCompletion before loadStep, so that step's response completes the mission. At step 2
     * it only shows a message.
     */
    private Response.Listener<String> uploadSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            if (currentStep < STEP_LAST) {
                ++currentStep;
                awaitingCompletion = true;
                loadStep(currentStep);

            } else {
                dialogs.showAlert("", strings.getShortString(352), 0);
            }
        }
    };

    private Response.ErrorListener uploadErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dialogs.handleError(error, progressDialog);
        }
    };

    /**
     * Here resultCode is the parameter, not the field that holds 99. Only RESULT_OK is handled,
     * and both paths show the same non-cancelable dialog before uploading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideProgress();

        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;

            if (requestCode == REQUEST_CAMERA) {
                bitmap = imageCapture.getPicture(data);

                progressDialog = ProgressDialog.show(context, strings.getShortString(650), strings.getShortString(651));
                progressDialog.setIndeterminate(true);
                // The dialog is not cancelable, and the upload listeners are what end it: success
                // dismisses it and an error passes it to handleError.
                progressDialog.setCancelable(false);
                uploadImage(bitmap);
            }

            else if (requestCode == REQUEST_GALLERY) {
                // The gallery path gets the picked URI from the intent and asks imagePicker for a
                // scaled bitmap of it.
                photoUri = data.getData();
                imagePicker.loadScaledBitmap(photoUri);
                bitmap = imagePicker.loadScaledBitmap(photoUri);

                progressDialog = ProgressDialog.show(context, strings.getShortString(650), strings.getShortString(651));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                uploadImage(bitmap);
            }
        }
    }

    /**
     * RESULT_CANCELED is set first, so any exit from here reports a cancel. A visible, enabled
     * button, as at step 1 before it is pressed, brings up a confirm dialog: leaving clears
     * progress, and staying does nothing. In every other case the saved progress is cleared and
     * the activity closes.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        if(assignLoviesButton != null) {
            if (assignLoviesButton.isShown() && assignLoviesButton.isEnabled()) {
                dialogs.showConfirm("", strings.getShortString(646), 0,
                        getString(R.string.abbandona),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                resetProgress();
                                finish();
                            }
                        },
                        getString(R.string.rimani),
                        null
                );
            } else {
                resetProgress();
                finish();
            }
        } else {
            resetProgress();
            finish();
        }
    }

    /**
     * Builds the helpers before anything uses them, styles the app bar from the static title and
     * drawable, then either resumes a saved middle step or loads currentStep.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Base procedures begin
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_mission);

        context = this;
        activity = this;
        dialogs = new NetworkDialogUtils(this);
        prefs = new ParameterRepository(getApplication());
        imagePicker = new AppUtils(this);
        strings = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);
        authToken = prefs.getParameter("token");
        imageCapture = new ImageCapture(activity, context);
        errorLogger = new CrashReporter(context);

        // Appbar management begins
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // The title is applied only when setMission supplied one; it is shown in upper case.
            if (missionTitle != null)
                getSupportActionBar().setTitle(missionTitle.toUpperCase());

            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapse_toolbar);


        if (missionTitle != null)
            collapsingToolbar.setTitle(missionTitle.toUpperCase());


        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.white));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar1);

        // setTransitionName exists only from Lollipop on, so older devices get the drawable
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView headerImage = findViewById(R.id.header_collpasing_image);
            headerImage.setTransitionName(transitionName);
            headerImage.setImageDrawable(headerDrawable);
        } else {
            ImageView headerImage = findViewById(R.id.header_collpasing_image);
            headerImage.setImageDrawable(headerDrawable);
        }

        // Appbar management ends
        prefs.getParameter("step1MissionUrl");

        // jsonPendingStep must hold an integer; resetProgress stores "0" for it. If the saved step
        // is not the last, the view is drawn from the static mission field without a request, and
        // the saved JSON is not parsed here. If the saved step is 2, resetProgress sets
        // currentStep to 0, so loadStep(0) runs.
        if(resumePending) {
            int n = Integer.parseInt(prefs.getParameter("jsonPendingStep"));
            currentStep = n;
            if (n != STEP_LAST) {
                missionId = prefs.getParameter("pendingMissionId");

                resumePending = false;

                populateViews();

                RelativeLayout rl = (RelativeLayout) findViewById(R.id.mission_progressView);
                NestedScrollView nsv = (NestedScrollView) findViewById(R.id.mission_view);

                rl.setVisibility(View.GONE);
                nsv.setVisibility(View.VISIBLE);

                ImageView headerImage = findViewById(R.id.header_collpasing_image);
                headerImage.setImageDrawable(headerDrawable);
                // The header image URL is imageMissionsUrl, then missionId, then ".jpg". Both
                // no-cache policies make Picasso fetch it again each time, with noimg shown while
                // loading and on failure.
                String imageCardUrl = prefs.getParameter("imageMissionsUrl") + missionId + ".jpg";
                RequestCreator creator = Picasso.get().load(imageCardUrl);
                creator.placeholder(R.drawable.noimg);
                creator.error(R.drawable.noimg);
                creator.networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE);
                creator.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
                creator.into(headerImage);
            } else {
                resetProgress();
                loadStep(currentStep);
            }
        } else {
           // A fresh start loads currentStep, which is static and may be left over from an earlier
           // instance.
           loadStep(currentStep);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // The toolbar's up arrow follows the same confirm-and-reset path as the back key.
        if (mi.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // The filter runs once for each queued request and cancels only GETs. The |= keeps
            // stepCancelled true once any GET has matched, even if a later POST is checked.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(com.android.volley.Request<?> request) {
                    currentRequest = null;
                    // The upload is left to finish; a step load is made again on return.
                    stepCancelled |= request.getMethod() == com.android.volley.Request.Method.GET;
                    return request.getMethod() == com.android.volley.Request.Method.GET;
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The reload happens only after onStop cancelled a step GET; the spinner from the
        // cancelled load is hidden first.
        if (stepCancelled) {
            stepCancelled = false;
            AppUtils.hideProgress();
            loadStep(currentStep);
        }
    }

    /**
     * Writes "0" to the four saved keys instead of removing them, so the parseInt in onCreate
     * still succeeds. It also puts the step back to 0 and clears the resume flag.
     */
    public void resetProgress() {
        prefs.setParameter("jsonPendingMission", "0");
        prefs.setParameter("jsonPendingStep", "0");
        prefs.setParameter("lastMissionTimestamp", "0");
        prefs.setParameter("pendingMissionId", "0");
        currentStep = STEP_INITIAL;
        resumePending = false;
    }

    /**
     * Sets the id that loadStep and uploadImage append to their URLs, and the title that onCreate
     * shows.
     */
    public static void setMission(String id, String title) {
        missionId = id;
        missionTitle = title;
    }

    public void takePicture() {
        imageCapture.takePicture();
    }

    // Metodo che crea per ogni step il corrispettivo URL e lo richiama
    public void loadStep(int step) {

        // Steps 0, 1 and 2 map to step1MissionUrl, step2MissionUrl and step3MissionUrl; any other
        // value leaves the prefix empty. For example, a prefix P with id 42 gives P42.
        String urlString = "";
        switch (step) {
            case (0):
                urlString = prefs.getParameter("step1MissionUrl");
                break;
            case (1):
                urlString = prefs.getParameter("step2MissionUrl");
                break;
            case (2):
                urlString = prefs.getParameter("step3MissionUrl");
                break;
        }
        urlString += missionId;
        // The spinner is shown before the request is queued; either step listener hides it.
        AppUtils.showProgress(context, "", strings.getShortString(650));
        currentRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, urlString, successListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // authToken is read once in onCreate, so a token changed later in preferences is
                // not sent by this instance.
                params.put("authToken", authToken);
                return params;
            }
        };

        // The timeout is 65000 ms with one retry and backoff 1.0, so the retry waits 130000 ms.
        // The worst case is about 195 s before errorListener runs.
        currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(65000, 1, 1.0f));
        requestQueue.add(currentRequest);
    }

    /**
     * POSTs the photo to step1MissionUrl followed by missionId and always returns true. The
     * outcome arrives only through the upload listeners, and no retry policy is set here, so
     * Volley's default applies.
     */
    public Boolean uploadImage(final Bitmap bitmap) {

        String urlString = "";
        urlString = prefs.getParameter("step1MissionUrl");
        urlString += missionId;

        currentRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, urlString, uploadSuccessListener, uploadErrorListener) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the JPEG at quality 70 is
                // compressed then. NO_WRAP keeps line breaks out of the base64 form field. If
                // compression throws, the exception is reported and the POST goes out without
                // "data".
                Map<String, String> params = new HashMap<String, String>();
                String imgString = null;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    imgString = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

                    params.put("data", imgString);

                } catch (Exception e) {
                    errorLogger.reportException("Eccezione DA VERIFICARE: Errore nella conversione dell'immagine per l'invio al server", e);
                }
                return params;
            }
        };

        requestQueue.add(currentRequest);
        return true;
    }

    /**
     * Plays the chime, always clears saved progress, and shows the animated credit snackbar only
     * when result is true and m is not null.
     */
    public void onMissionCompleted(MissionData m, Boolean result) {

        MediaPlayer chorder;
        // MediaPlayer.create returns null when the player cannot be built, which is why the check
        // below tests for null.
        chorder = MediaPlayer.create(context, R.raw.lovby_up);

        // The player is created every time but started only when playSounds is "1" and it could
        // be created.
        if (prefs.getParameter("playSounds").equals("1") && chorder != null) {
            chorder.start();
        }

        resetProgress();

        if (result && m != null) {
            snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.main_content), "", Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            TextView textView = layout.findViewById(R.id.snackbar_text);
            // The built-in snackbar text is hidden and the credit layout is added on top, so
            // loviesText carries the counter.
            textView.setVisibility(View.INVISIBLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            snackbarView = inflater.inflate(R.layout.credit_snackbar, null);

            creditText = snackbarView.findViewById(R.id.snackbar_text);
            creditText.setText(strings.getShortString(602));

            loviesText = snackbarView.findViewById(R.id.snackbar_lovies);
            layout.addView(snackbarView);

            snackbar.show();

            // Counter logic
            userInfo = JsonParser.parseUser(prefs.getParameter("jsonUser"));
            // The final total is the number parsed from userInfo.getLanguage() plus the mission
            // count.
            final int credits = Integer.parseInt(userInfo.getLanguage()) + m.getCount();
            int increment, interval;
            int maxDuration = 1300; // milliseconds
            // The counter spreads the count over 1300 ms. A count of 200 gives increment 1 and
            // interval 1300/200 = 6 ms, using integer division. A count of 2600 gives increment
            // 2600/1300 = 2 and interval 1 ms.
            if (m.getCount() < 1300) {
                increment = 1;
                interval = Math.round(maxDuration / m.getCount());
            } else {
                increment = Math.round(m.getCount() / 1300);
                interval = 1;
            }

            // The number of ticks is not exact, so onFinish writes the exact total at the end.
            new CountDownTimer(maxDuration, interval) {
                private int init_credits = Integer.parseInt(userInfo.getLanguage());
                private int calc_credits = init_credits;
                private String l;

                @Override
                public void onTick(long millisUntilFinished) {
                    calc_credits = calc_credits + increment;
                    // The Italian format groups thousands with dots, so 12345 is shown as
                    // "12.345".
                    l = NumberFormat.getNumberInstance(Locale.ITALIAN).format(calc_credits);
                    loviesText.setText(l);

                }

                @Override
                public void onFinish() {
                    final String c = NumberFormat.getNumberInstance(Locale.ITALIAN).format(credits);
                    loviesText.setText(c);
                    // The snackbar is LENGTH_INDEFINITE, so it is dismissed one second after the
                    // counter finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackbar.dismiss();
                        }
                    }, 1000);
                }
            }.start();
        }
    }
}

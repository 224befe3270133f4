package air.lovby.activities;

import air.lovby.R;
import air.lovby.mission.DrawMissionModules;
import air.lovby.model.Config;
import air.lovby.model.ServerResponse;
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

import e.a.b.k_2;
import e.a.b.o;
import e.a.b.p;
import e.a.b.u;
import e.a.b.w.q;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a mission in three steps (0, 1, 2), each fetched from its own URL. The step, mission, id,
 * title and header are static, so they outlive this instance. The middle step's response is also
 * kept in preferences so the screen can be resumed.
 */
public class OldMissionActivity extends AppCompatActivity {

    private o requestQueue;
    private e.a.b.w.o currentRequest;
    private ProgressDialog progressDialog;

    public Button assignLoviesButton;
    public static int currentStep = 0;
    public static Boolean resumePending = false;
    private Boolean uploadPending = false;
    private Boolean awaitingUpload = uploadPending;
    private static int REQUEST_CAMERA = 0;
    private int REQUEST_GALLERY = 1;

    private static int STEP_INITIAL = 0;
    private static int STEP_SECOND = 1;
    private static int STEP_LAST = 2;
    private int resultCode = 99;
    private int resultOk = Activity.RESULT_OK;

    private Uri photoUri;
    private ParameterRepository prefs;
    private Snackbar snackbar;
    private TextView creditText, liviesText;
    private Config userInfo;
    private Activity activity;
    private View snackbarView;
    private Context context;
    private String authToken;
    private static ServerResponse mission;
    private static String missionId;
    private static String transitionName;
    private static String missionTitle;
    private static Drawable headerDrawable;
    private NetworkDialogUtils dialogs;

    private ImageCapture imageCapture;
    private AppUtils imagePicker;
    private StringsInitializer strings;
    private CrashReporter errorLogger;

    public Boolean stepFlagOpen = true;


    private p.b<String> successListener = new p.b<String>() {
        @Override
        public void a(String response) {
            try {
                AppUtils.hideProgress();
                if (!response.equals("")) {
                    mission = JsonParser.parseMission(response);

                    if (mission != null) {
                        mission.setMissionId(missionId);
                        populateViews();

                        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mission_progressView);
                        NestedScrollView nsv = (NestedScrollView) findViewById(R.id.mission_view);

                        rl.setVisibility(View.GONE);
                        nsv.setVisibility(View.VISIBLE);

                    } else {
                        dialogs.showMessage(strings.get(644), strings.get(298), android.R.drawable.ic_dialog_alert);
                    }

                    // Tra il primo e l'ultimo step la risposta viene salvata come pending
                    if (currentStep > STEP_INITIAL && currentStep < STEP_LAST) {
                        Long tsLong = System.currentTimeMillis() / 1000;
                        prefs.setValue("jsonPendingMission", response);
                        prefs.setValue("jsonPendingStep", String.valueOf(currentStep));
                        prefs.setValue("lastMissionTimestamp", tsLong.toString());
                        prefs.setValue("pendingMissionId", missionId);
                    }

                    // awaitingUpload is raised by the middle-step button or by a successful
                    // upload. The response that follows one of those actions is the one that
                    // triggers completion.
                    if (awaitingUpload)
                        onMissionCompleted(mission, true);

                } else {
                    // An empty body moves on to the next step. At the last step it completes only
                    // if a completion was awaited; otherwise nothing more happens.
                    if (currentStep < STEP_LAST) {
                        ++currentStep;
                        loadStep(currentStep);
                    } else if (awaitingUpload) {
                        // A false result skips the snackbar, so this only plays the sound and
                        // clears the saved progress.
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

    private p.a errorListener = new p.a() {
        @Override
        public void a(u error) {
            AppUtils.hideProgress();

            k_2 networkResponse = error.b;
            if (error instanceof e.a.b.l_2 || networkResponse == null) {
                // This exact message text is matched to detect a rejected token. The stored token
                // is set to "0" and the login screen opens with the dead-token flags.
                if ((error.getMessage()) != null && (error.getMessage()).equals("java.io.IOException: No authentication challenges found")) {
                    // Token da resettare
                    Crashlytics.logException(new Exception("Risposta fallita dal server. Errore Gestito 500 con messaggio " +
                            "java.io.IOException: No authentication challenges found"));

                    prefs.setValue("token", "0");
                    Intent intent = new Intent(context, LoginActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("resetToken", 0);
                    b.putInt("deadToken", 1);
                    intent.putExtras(b);
                    context.startActivity(intent);
                    finish();

                } else {
                    Crashlytics.logException(new Exception("Risposta fallita dal server.  Errore di Timeout generico Gestito."));

                    // The retry dialog is skipped once the activity is already finishing.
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
                                        finish();
                                    }
                                });
                    }
                }
                return;
            }

            // 204 (nessun contenuto): si passa allo step successivo o, dopo l'ultimo, si chiude
            if (networkResponse.a == 204) {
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

            } else if (networkResponse.a == 500) {
                try {
                    String json = new String(networkResponse.b);
                    json = new JSONObject(json).getString("Message");
                    dialogs.showMessage("", String.valueOf(NetworkDialogUtils.fromHtml(json)), android.R.drawable.ic_dialog_alert);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (networkResponse.a == 400) {

                try {
                    JSONObject e400Obj = new JSONObject(new String(networkResponse.b));
                    String msg = e400Obj.getString("Message");

                    // A body with "error" must also carry "name"; if it is missing, getString
                    // throws and the catch below only prints the trace. Only the "social" type
                    // shows a dialog, and other types show nothing.
                    if (e400Obj.has("error")) {
                        String errorType = e400Obj.getString("error");

                        final String name = e400Obj.getString("name");

                        if (errorType.equals("social")) {
                            dialogs.showDialog("", msg, 0, strings.get(623), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The social name goes back to the caller with RESULT_OK and
                                    // result 99 in the extras.
                                    Intent i = new Intent();
                                    i.putExtra("connectSocial", name);
                                    i.putExtra("result", resultCode);
                                    setResult(resultOk, i);
                                    finish();
                                }
                            }, strings.get(350), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            });
                        }
                    } else {
                        // Without an "error" field, OK goes through onBackPressed, which may ask
                        // for confirmation again.
                        dialogs.showDialog("", msg, 0, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                activity.onBackPressed();
                            }
                        }, null, null);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }


            } else {
                dialogs.showMessage(strings.get(644), strings.get(298), android.R.drawable.ic_dialog_alert);
            }
        }
    };


    private void populateViews() {
        try {
            RelativeLayout missionSteps = (RelativeLayout) findViewById(R.id.mission_steps);
            TextView missionTitle = (TextView) findViewById(R.id.mission_title);
            TextView missionDescription = (TextView) findViewById(R.id.mission_description);
            TextView missionNumLovies = (TextView) findViewById(R.id.mission_numlovies);
            LinearLayout footerLayout = (LinearLayout) findViewById(R.id.mission_footer);
            assignLoviesButton = (Button) findViewById(R.id.mission_assign_lovies);

            // Mission "205" never shows the proceed button.
            if(missionId.equals("205")){
                assignLoviesButton.setVisibility(View.GONE);
            }
            missionTitle.setText(NetworkDialogUtils.fromHtml(mission.getTitle()));
            missionDescription.setText(NetworkDialogUtils.fromHtml(mission.getDescription()));
            missionDescription.setClickable(true);
            missionDescription.setMovementMethod(LinkMovementMethod.getInstance());
            missionDescription.setLinkTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            missionNumLovies.setText(String.valueOf(mission.getLovies()));

            DrawMissionModules drawer = new DrawMissionModules(activity);
            drawer.drawSteps(missionSteps, mission.getSteps(), currentStep);

            LinearLayout formList = (LinearLayout) findViewById(R.id.mission_forms);
            JSONObject missionJson = mission.getMissionJson();
            JSONArray mj = new JSONArray(missionJson.getString("elements"));

            // The list is cleared first because this runs again for every loaded step; otherwise
            // earlier steps' forms would stay on screen.
            formList.removeAllViews();
            ArrayList<View> formViews = drawer.buildForms(mj, mission);
            for (int i = 0; i < formViews.size(); i++)
                formList.addView(formViews.get(i));


            // Nello step intermedio il footer mostra il bottone per procedere
            StringsInitializer local_var_strings = new StringsInitializer(context);
            // Only the middle step shows the footer. Its button moves to the last step and is
            // disabled, so a second tap cannot load that step twice. onBackPressed reads the
            // enabled state to decide whether to ask before leaving.
            if (currentStep == STEP_SECOND) {

                assignLoviesButton.setText(local_var_strings.get(100));
                footerLayout.setVisibility(View.VISIBLE);

                assignLoviesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ++currentStep;
                        loadStep(currentStep);
                        assignLoviesButton.setEnabled(false);
                        awaitingUpload = true;
                    }
                });

                stepFlagOpen = false;
            } else {
                footerLayout.setVisibility(View.GONE);
            }

            if (uploadPending) {
                assignLoviesButton.setEnabled(false);
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the views can be left partly filled.
            Crashlytics.logException(new Exception("Eccezione NON gestita: Errore nel ViewFiller di OldMissionActivity - OldMissionActivity.ViewFiller - Messaggio: " + e.getMessage()));
        }
    }

    private p.b<String> uploadSuccessListener = new p.b<String>() {
        @Override
        public void a(String response) {
            progressDialog.dismiss();
            // An upload during step 0 or 1 advances the step and marks completion as awaited. At
            // the last step it only shows a message.
            if (currentStep < STEP_LAST) {
                ++currentStep;
                awaitingUpload = true;
                loadStep(currentStep);

            } else {
                dialogs.showMessage("", strings.get(352), 0);
            }
        }
    };

    private p.a uploadErrorListener = new p.a() {
        @Override
        public void a(u error) {
            dialogs.showError(error, progressDialog);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideProgress();

        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;

            if (requestCode == REQUEST_CAMERA) {
                bitmap = imageCapture.getBitmap();

                progressDialog = ProgressDialog.show(context, strings.get(650), strings.get(651));
                progressDialog.setIndeterminate(true);
                // The dialog is not cancelable, and the upload listeners are what end it: success
                // dismisses it and an error passes it to showError.
                progressDialog.setCancelable(false);
                uploadImage(bitmap);
            }

            else if (requestCode == REQUEST_GALLERY) {
                photoUri = data.getData();
                imagePicker.loadBitmap(photoUri);
                bitmap = imagePicker.loadBitmap(photoUri);

                progressDialog = ProgressDialog.show(context, strings.get(650), strings.get(651));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                uploadImage(bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        // The button is null until populateViews runs. Confirmation is asked only while the button
        // is shown and enabled, which means during the middle step before proceeding. Every exit
        // path clears the saved progress.
        if(assignLoviesButton != null) {
            if (assignLoviesButton.isShown() && assignLoviesButton.isEnabled()) {
                dialogs.showDialog("", strings.get(646), 0,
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
        requestQueue = q.a(context);
        authToken = prefs.getValue("token");
        imageCapture = new ImageCapture(activity, context);
        errorLogger = new CrashReporter(context);

        // Appbar management begins
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().f(true);
            getSupportActionBar().d(true);
            getSupportActionBar().e(true);

            // The static title is read as it stands; a null title leaves the bar title unset.
            if (missionTitle != null)
                getSupportActionBar().a(missionTitle.toUpperCase());

            getSupportActionBar().f(true);
        }

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapse_toolbar);


        if (missionTitle != null)
            collapsingToolbar.setTitle(missionTitle.toUpperCase());


        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.white));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar1);

        // setTransitionName exists only from API 21, so older versions only set the drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView headerImage = findViewById(R.id.header_collpasing_image);
            headerImage.setTransitionName(transitionName);
            headerImage.setImageDrawable(headerDrawable);
        } else {
            ImageView headerImage = findViewById(R.id.header_collpasing_image);
            headerImage.setImageDrawable(headerDrawable);
        }

        // Appbar management ends
        prefs.getValue("step1MissionUrl");

        // Resuming rebuilds from the static mission and the saved step, not by parsing
        // jsonPendingMission. A saved step equal to STEP_LAST clears everything and starts again
        // from step 0.
        if(resumePending) {
            int n = Integer.parseInt(prefs.getValue("jsonPendingStep"));
            currentStep = n;
            if (n != STEP_LAST) {
                missionId = prefs.getValue("pendingMissionId");

                resumePending = false;

                populateViews();

                RelativeLayout rl = (RelativeLayout) findViewById(R.id.mission_progressView);
                NestedScrollView nsv = (NestedScrollView) findViewById(R.id.mission_view);

                rl.setVisibility(View.GONE);
                nsv.setVisibility(View.VISIBLE);

                ImageView headerImage = findViewById(R.id.header_collpasing_image);
                headerImage.setImageDrawable(headerDrawable);
                // The header image URL is the stored base, then the mission id, then ".jpg".
                String imageCardUrl = prefs.getValue("imageMissionsUrl") + missionId + ".jpg";
                RequestCreator creator = Picasso.get().load(imageCardUrl);
                creator.b(R.drawable.noimg);
                creator.a(R.drawable.noimg);
                creator.a(com.squareup.picasso.q.NO_CACHE, new com.squareup.picasso.q[0]);
                creator.a(com.squareup.picasso.p.NO_CACHE, new com.squareup.picasso.p[0]);
                creator.into(headerImage);
            } else {
                resetProgress();
                loadStep(currentStep);
            }
        } else {
           loadStep(currentStep);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        if (mi.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(mi);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.a(new o.b() {
                @Override
                public boolean a(e.a.b.n<?> request) {
                    currentRequest = new e.a.b.w.o(0, "", null, null);
                    currentRequest = null;
                    return true;
                }
            });
        }
    }

    /**
     * Keys are overwritten with "0" rather than removed, so a later parseInt of jsonPendingStep
     * still yields 0.
     */
    public void resetProgress() {
        prefs.setValue("jsonPendingMission", "0");
        prefs.setValue("jsonPendingStep", "0");
        prefs.setValue("lastMissionTimestamp", "0");
        prefs.setValue("pendingMissionId", "0");
        currentStep = STEP_INITIAL;
        resumePending = false;
    }

    public void clearImageCache() {
        imageCapture.clearCache();
    }

    // Metodo che crea per ogni step il corrispettivo URL e lo richiama
    public void loadStep(int step) {

        String urlString = "";
        switch (step) {
            case (0):
                urlString = prefs.getValue("step1MissionUrl");
                break;
            case (1):
                urlString = prefs.getValue("step2MissionUrl");
                break;
            case (2):
                urlString = prefs.getValue("step3MissionUrl");
                break;
        }
        urlString += missionId;
        AppUtils.showProgress(context, "", strings.get(650));
        currentRequest = new e.a.b.w.o(0, urlString, successListener, errorListener) {
            @Override
            public Map<String, String> m() throws e.a.b.a {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read once in onCreate, so a token changed later is not seen by this
                // activity.
                params.put("authToken", authToken);
                return params;
            }
        };

        currentRequest.a(new e.a.b.e_2(65000, 1, 1.0f));
        requestQueue.a(currentRequest);
    }

    public Boolean uploadImage(final Bitmap bitmap) {

        String urlString = "";
        // The upload always goes to the step-1 URL with the current mission id, whatever the
        // current step.
        urlString = prefs.getValue("step1MissionUrl");
        urlString += missionId;

        currentRequest = new e.a.b.w.o(1, urlString, uploadSuccessListener, uploadErrorListener) {

            @Override
            public Map<String, String> m() throws e.a.b.a {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }

            @Override
            protected Map<String, String> o() {
                Map<String, String> params = new HashMap<String, String>();
                String imgString = null;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The image is sent as JPEG at quality 70, Base64-encoded with NO_WRAP so the
                    // form value has no line breaks. If encoding fails, the map is sent without
                    // "data".
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    imgString = Base64.encodeToString(imageBytes, Base64.NO_WRAP);

                    params.put("data", imgString);

                } catch (Exception e) {
                    errorLogger.logError("Eccezione DA VERIFICARE: Errore nella conversione dell'immagine per l'invio al server", e);
                }
                return params;
            }
        };

        requestQueue.a(currentRequest);
        // Always returns true; the outcome arrives through the listeners.
        return true;
    }

    public void onMissionCompleted(ServerResponse m, Boolean result) {

        MediaPlayer chorder;
        chorder = MediaPlayer.create(context, R.raw.lovby_up);

        // The player is created every time but started only when playSounds is "1".
        if (prefs.getValue("playSounds").equals("1")) {
            chorder.start();
        }

        resetProgress();

        // With a null mission or a false result, only the sound and the reset happen.
        if (result && m != null) {
            snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.main_content), "", Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.f();

            TextView textView = layout.findViewById(R.id.snackbar_text);
            // The built-in snackbar text is hidden and the credit layout is added on top, so
            // liviesText carries the counter.
            textView.setVisibility(View.INVISIBLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            snackbarView = inflater.inflate(R.layout.credit_snackbar, null);

            creditText = snackbarView.findViewById(R.id.snackbar_text);
            creditText.setText(strings.get(602));

            liviesText = snackbarView.findViewById(R.id.snackbar_lovies);
            layout.addView(snackbarView);

            snackbar.k();

            // Counter logic
            userInfo = JsonParser.parseUser(prefs.getValue("jsonUser"));
            // The final total is the stored user balance plus the mission reward. onFinish writes
            // this exact value, so any overshoot or shortfall from the tick loop is corrected at
            // the end.
            final int credits = Integer.parseInt(userInfo.getLovies()) + m.getLovies();
            int increment, interval;
            int maxDuration = 1300; // milliseconds
            // The count is spread over about 1300 ms. Below 1300 lovies it counts by one: 200
            // lovies gives an interval of 1300 / 200 = 6 ms. From 1300 up it ticks every
            // millisecond with a step of lovies / 1300, so 2600 gives 2 and 2000 gives 1. Both
            // divisions are integer, so Math.round has nothing left to round.
            if (m.getLovies() < 1300) {
                increment = 1;
                interval = Math.round(maxDuration / m.getLovies());
            } else {
                increment = Math.round(m.getLovies() / 1300);
                interval = 1;
            }

            new CountDownTimer(maxDuration, interval) {
                private int init_credits = Integer.parseInt(userInfo.getLovies());
                private int calc_credits = init_credits;
                private String l;

                @Override
                public void onTick(long millisUntilFinished) {
                    calc_credits = calc_credits + increment;
                    // Italian grouping uses a dot, so 12345 shows as "12.345".
                    l = NumberFormat.getNumberInstance(Locale.ITALIAN).format(calc_credits);
                    liviesText.setText(l);

                }

                @Override
                public void onFinish() {
                    final String c = NumberFormat.getNumberInstance(Locale.ITALIAN).format(credits);
                    liviesText.setText(String.valueOf(c));
                    // The final total stays on screen for one second before the runnable runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackbar.b();
                        }
                    }, 1000);
                }
            }.start();
        }
    }
}

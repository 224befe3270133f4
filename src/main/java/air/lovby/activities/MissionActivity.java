/*
 * Shows one mission's details and posts the user's progress on its steps to a server through
 * Volley, sending the stored auth token as a header on every request. onResume fetches the mission
 * JSON, missionListener turns it into a Mission with a Challenge on each instruction, and
 * populateView fills the header, step list and gallery. When the step adapter calls onStepAction,
 * the isFirstStep and isLastStep flags are set from the mission's last instruction number, and
 * handleStepType picks the first-step request, the normal-step request or a photo upload.
 * stepListener then chains further requests until the final step opens BalanceActivity. The
 * mission id, title and header image live in static fields that the static setters or the launch
 * intent must fill before onCreate, so every instance shares them.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.ExecutionsGalleryAdapter;
import air.lovby.adapter.MissionStepsAdapter;
import air.lovby.binding.MissionBaseBinding;
import air.lovby.model.Challenge;
import air.lovby.model.Instruction;
import air.lovby.model.Mission;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppUtils;
import air.lovby.utils.ImageCapture;
import air.lovby.utils.NetworkDialogUtils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionActivity extends AppCompatActivity implements MissionStepsAdapter.OnStepActionListener {
    /**
     * onActivityResult treats a result with this request code as a camera picture, and one with
     * galleryRequestCode (1) as an image picked from the gallery.
     */
    private static int cameraRequestCode = 0;
    /**
     * Shown in the collapsing header by setupToolbar; onCreate replaces it with the noimg drawable
     * when it reads the mission from intent extras.
     */
    private static Drawable headerDrawable = null;
    /**
     * Appended to the details, first-step, final-step and image-upload URLs, and sent as the
     * "idMissione" field of a normal step.
     */
    public static String progId = null;
    private static String missionTitle = null;
    private static String transitionName = null;
    private MissionBaseBinding binding;
    private String authToken;
    private ImageCapture imageCapture;
    private NetworkDialogUtils dialogHelper;
    private CrashReporter errorLogger;
    private ProgressDialog progressDialog;
    private ParameterRepository prefs;
    private StringRequest currentRequest;
    private StringsInitializer strings;
    private AppUtils imageUtils;
    private com.android.volley.RequestQueue requestQueue;
    private Mission missionData;
    private Instruction currentStep;
    private Activity activity;
    private Context context;
    /**
     * Set by onStepAction and read by handleStepType and stepListener to decide which request
     * comes next in the step chain.
     */
    private Boolean isLastStep = false;
    private Boolean isFirstStep = true;
    /**
     * Set just before sendFinalStep, so the next stepListener response opens BalanceActivity
     * instead of reloading the mission.
     */
    private Boolean finishAfterSend = false;
    /**
     * Makes the next populateView open the current step's link once; it is cleared as soon as that
     * populateView reads it.
     */
    private Boolean openLinkOnStart = false;
    /**
     * Sent as the "azione" field of a normal step. It is filled from the visible step input or
     * from an image upload's response, and stepListener clears it on every response.
     */
    private String stepAction = "";
    private int galleryRequestCode = 1;
    private Uri imageUri;
    private int okResultCode = RESULT_OK;

    /**
     * Parses each response twice: Gson builds the Mission, then org.json walks the "Istruzioni"
     * array and parses each entry's "Action" text into a Challenge, attaching it to the
     * instruction at the same index. If parsing fails partway, the error is only printed and the
     * mission is shown with the challenges attached so far.
     */
    private com.android.volley.Response.Listener<String> missionListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Gson converter = new Gson();
            MissionActivity.this.missionData = converter.fromJson(response, Mission.class);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getString returns the array's JSON text whether it is stored as an array or as a
                // string, and that text is parsed again into a JSONArray.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("Istruzioni"));
                int n = 0;
                while (n < jsonArray.length()) {
                    JSONObject jsonStep = jsonArray.getJSONObject(n);
                    String action = jsonStep.getString("Action");
                    Challenge challenge = converter.fromJson(action, Challenge.class);
                    // Relies on Gson's instruction list having at least as many entries as the
                    // JSON array, in the same order, since index n links the two.
                    MissionActivity.this.missionData.getInstructions().get(n).setDetail(challenge);
                    n++;
                }
            } catch (JSONException | com.google.gson.JsonParseException t) {
                t.printStackTrace();
            }
            AppUtils.hideProgress();
            // Gson yields null for an empty response; the user can then retry the load or close
            // this screen.
            if (MissionActivity.this.missionData == null) {
                MissionActivity.this.dialogHelper.showRetryDialog(MissionActivity.this.requestQueue,
                        (dialog, which) -> MissionActivity.this.loadMissionDetails(),
                        (dialog, which) -> MissionActivity.this.finish());
                return;
            }
            // The header and icon are revealed and the spinner hidden only once a mission has been
            // parsed.
            MissionActivity.this.binding.headerText.setVisibility(View.VISIBLE);
            MissionActivity.this.binding.iconImage.setVisibility(View.VISIBLE);
            MissionActivity.this.binding.progressBar.setVisibility(View.GONE);
            MissionActivity.this.populateView();
        }
    };
    /**
     * Drives the step chain from the two flags set in onStepAction. A first step (isFirstStep
     * true) is followed by a normal step. A step with isLastStep true is followed by the final
     * step, whose response opens BalanceActivity and closes this screen. Any other response
     * reloads the mission.
     */
    private com.android.volley.Response.Listener<String> stepListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Since this is cleared on every step response, a later step with a hidden input sends
            // an empty action unless an image upload sets it first.
            MissionActivity.this.stepAction = "";
            // Trace: the first-step response (isFirstStep true, isLastStep false) skips this
            // block, clears isFirstStep and posts the normal step for the same instruction. A
            // normal step with isLastStep true then leads to sendFinalStep, and the final step's
            // response takes the finishAfterSend branch.
            if (!MissionActivity.this.isFirstStep.booleanValue() || MissionActivity.this.isLastStep.booleanValue()) {
                if (!MissionActivity.this.isFirstStep.booleanValue() && MissionActivity.this.isLastStep.booleanValue()) {
                    // isLastStep is cleared before sending, so the final step's own response takes
                    // the finishAfterSend branch instead of sending the final step again.
                    MissionActivity.this.isLastStep = false;
                    MissionActivity.this.finishAfterSend = true;
                    MissionActivity.this.sendFinalStep();
                    return;
                } else if (MissionActivity.this.finishAfterSend.booleanValue()) {
                    MissionActivity.this.finishAfterSend = false;
                    AppUtils.hideProgress();
                    // The mission is handed to BalanceActivity through its static setter before
                    // that screen starts, and this screen is closed so back does not return to it.
                    BalanceActivity.setCredit(true, MissionActivity.this.missionData);
                    Intent i = new Intent(MissionActivity.this.context, BalanceActivity.class);
                    MissionActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    MissionActivity.this.startActivity(i);
                    MissionActivity.this.finish();
                    return;
                } else {
                    MissionActivity.this.loadMissionDetails();
                    return;
                }
            }
            MissionActivity.this.isFirstStep = false;
            MissionActivity.this.sendNormalStep();
        }
    };
    /**
     * The upload's response text becomes stepAction and is posted as the current instruction's
     * normal step.
     */
    private com.android.volley.Response.Listener<String> imageListener = new com.android.volley.Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            MissionActivity.this.progressDialog.dismiss();
            MissionActivity.this.stepAction = response;
            MissionActivity.this.sendNormalStep();
        }
    };
    /**
     * Hands the upload error to dialogHelper together with the progress dialog opened in
     * onActivityResult.
     */
    private com.android.volley.Response.ErrorListener imageErrorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MissionActivity.this.dialogHelper.handleError(error, MissionActivity.this.progressDialog);
        }
    };

    /**
     * Must run before setupToolbar and any request, since it creates the request queue and
     * helpers. The auth token is read from stored parameters once here, so this instance keeps
     * using that value.
     */
    private void initServices() {
        this.context = this;
        this.activity = this;
        this.dialogHelper = new NetworkDialogUtils(this);
        this.prefs = new ParameterRepository(getApplication());
        this.imageUtils = new AppUtils(this);
        this.strings = new StringsInitializer(this.context);
        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.context);
        this.authToken = this.prefs.getParameter("token");
        this.imageCapture = new ImageCapture(this.activity, this.context);
        this.errorLogger = new CrashReporter(this.context);
    }

    /**
     * Titles come from the static missionTitle, upper-cased; on devices below API 21 the header
     * gets only the image, because setTransitionName needs API 21.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (missionTitle != null) {
                getSupportActionBar().setTitle(missionTitle.toUpperCase());
            }
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        CollapsingToolbarLayout collapseToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        if (missionTitle != null) {
            collapseToolbar.setTitle(missionTitle.toUpperCase());
        }
        collapseToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.white));
        collapseToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapseToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapseToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapseToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((ImageView) findViewById(R.id.header_collpasing_image)).setImageDrawable(headerDrawable);
            return;
        }
        ImageView header = (ImageView) findViewById(R.id.header_collpasing_image);
        header.setTransitionName(transitionName);
        header.setImageDrawable(headerDrawable);
    }

    /**
     * Runs after every successful mission load and after a step on the user's own mission. It
     * opens a pending link, reloads the header only while it shows the noimg image, rebuilds the
     * step adapter, expands the current step and fills or hides the gallery, then hides the
     * progress shown by onStepAction.
     */
    private void populateView() {
        if (this.openLinkOnStart.booleanValue()) {
            this.openLinkOnStart = false;
            try {
                String gaid = this.prefs.getParameter("googleAID");
                // "$device$" in the link is replaced with the stored "googleAID". A missing id
                // makes String.replace throw, and that, like a malformed link, is reported by the
                // catch below; with no app to handle the link nothing opens.
                Uri link = Uri.parse(this.currentStep.getDetail().getLink().replace("$device$", gaid));
                Intent linkIntent = new Intent(Intent.ACTION_VIEW, link);
                PackageManager packageManager = getPackageManager();
                if (linkIntent.resolveActivity(packageManager) != null) {
                    startActivity(linkIntent);
                }
            } catch (Exception e) {
                this.errorLogger.reportException("Eccezione gestita: impossibile avviare l'activity - NewOldMissionActivity.viewFiller", e);
            }
        }
        ImageView headerImage = (ImageView) findViewById(R.id.header_collpasing_image);
        // The noimg bitmap is the reference used to tell whether the header still shows the
        // default image.
        Bitmap defaultImage = AppUtils.toBitmap(ContextCompat.getDrawable(this.context, R.drawable.noimg));
        Bitmap headerImageBitmap = null;
        Drawable shownDrawable = headerImage.getDrawable();
        if (shownDrawable != null) {
            headerImageBitmap = AppUtils.toBitmap(shownDrawable);
        }
        // Only reload the header from the server when it still shows the placeholder
        if (headerImageBitmap == null || AppUtils.imagesSimilar(headerImageBitmap, defaultImage)) {
            String imageEndpoint = new ParameterRepository(getApplication()).getParameter("imageMissionsUrl");
            // URL is "imageMissionsUrl" plus the mission id plus ".jpg"; for id 42 it ends in
            // "42.jpg". Memory and network caches are both bypassed so a changed image on the
            // server shows up.
            String url = imageEndpoint + this.missionData.getId() + ".jpg";
            RequestCreator requestCreator = Picasso.get().load(url);
            requestCreator.placeholder(R.drawable.noimg);
            requestCreator.error(R.drawable.noimg);
            requestCreator.networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE);
            requestCreator.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            requestCreator.into(headerImage);
        }
        View currentfocus = getCurrentFocus();
        if (currentfocus != null) {
            currentfocus.clearFocus();
        }
        // steps keeps the instructions in order, and stepDetails maps each instruction's order, as
        // text, to a one-element list holding that instruction; orders 1 and 2 give keys "1" and
        // "2". Two instructions with the same order leave only the later one in the map.
        List<Instruction> steps = new ArrayList<>();
        HashMap<String, List<Instruction>> stepDetails = new HashMap<>();
        int index = 0;
        Instruction step2 = null;
        for (Instruction step : this.missionData.getInstructions()) {
            steps.add(step);
            step2 = step;
            List<Instruction> stepGroup = new ArrayList<>();
            stepGroup.add(step2);
            stepDetails.put(String.valueOf(steps.get(index).getOrder()), stepGroup);
            index++;
        }
        MissionStepsAdapter adapter = new MissionStepsAdapter(this, this.binding.stepsList, steps, stepDetails, this.missionData, this);
        this.binding.stepsList.setAdapter(adapter);
        this.binding.stepsList.setNestedScrollingEnabled(false);
        this.binding.setMission(this.missionData);
        this.binding.footerText.setText(NetworkDialogUtils.toSpanned(this.strings.getShortString(15)));
        // The expanded group's index equals lastInstructionNum, so a value of 2 opens the third
        // step.
        this.binding.stepsList.expandGroup(this.missionData.getLastInstructionNum());
        if (this.missionData.getSuccessfulExecutions().size() > 0) {
            this.binding.galleryContainer.setVisibility(View.VISIBLE);
            this.binding.galleryTitle.setText(NetworkDialogUtils.toSpanned(this.strings.getShortString(966)));
            ExecutionsGalleryAdapter gallAdapter = new ExecutionsGalleryAdapter(this.missionData.getSuccessfulExecutions(), this);
            // Successful executions are shown in a three-column grid; a tap passes the execution's
            // image, nickname and highlight to the full-screen viewer through its static setter
            // before starting it.
            this.binding.galleryRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            this.binding.galleryRecycler.setAdapter(gallAdapter);
            this.binding.galleryRecycler.setNestedScrollingEnabled(false);
            gallAdapter.setClickListener((view, position, execution) -> {
                Intent intent = new Intent(this.context, FullScreenGalleryViewerActivity.class);
                FullScreenGalleryViewerActivity.setGalleryData(execution.getImageUrl(), execution.getNickName(), execution.getHighLight());
                startActivity(intent);
            });
        } else {
            this.binding.galleryContainer.setVisibility(View.GONE);
        }
        // Focus moves to the help block after the earlier clearFocus on whatever view held it.
        this.binding.helpBlock.requestFocus();
        AppUtils.hideProgress();
    }

    /**
     * GETs "missionDetailsUrl" plus progId and hands the body to missionListener. Missing static
     * data is only logged, and the request is still sent, with "null" in the URL when progId is
     * null. An error that dialogHelper does not handle shows a dialog to retry or close.
     */
    private void loadMissionDetails() {
        String url = this.prefs.getParameter("missionDetailsUrl") + progId;
        if (progId == null || missionTitle == null || headerDrawable == null || progId.equals("") || missionTitle.equals("")) {
            Crashlytics.logException(new Exception("chiamata url: " + url));
        }
        this.currentRequest = new StringRequest(Request.Method.GET, url, this.missionListener, error -> {
            if (!this.dialogHelper.handleError(error)) {
                this.dialogHelper.showRetryDialog(this.requestQueue,
                        (dialog, which) -> loadMissionDetails(),
                        (dialog, which) -> finish());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", MissionActivity.this.authToken);
                return headers;
            }
        };
        this.requestQueue.cancelAll(this);
        this.requestQueue.add(this.currentRequest);
    }

    /**
     * Progress is hidden first, and only RESULT_OK is acted on. Either image source opens a
     * non-cancelable progress dialog before sendImage, and imageListener dismisses it when the
     * upload answers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideProgress();
        if (resultCode == this.okResultCode) {
            if (requestCode == cameraRequestCode) {
                Bitmap thumbnail = this.imageCapture.getPicture(data);
                this.progressDialog = ProgressDialog.show(this.context, this.strings.getShortString(650), this.strings.getShortString(651));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                sendImage(thumbnail);
            } else if (requestCode == this.galleryRequestCode) {
                // A gallery result carries the picked image's Uri in the intent data; it is loaded
                // as a scaled bitmap before upload.
                this.imageUri = data.getData();
                this.imageUtils.loadScaledBitmap(this.imageUri);
                Bitmap thumbnail2 = this.imageUtils.loadScaledBitmap(this.imageUri);
                this.progressDialog = ProgressDialog.show(this.context, this.strings.getShortString(650), this.strings.getShortString(651));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                sendImage(thumbnail2);
            }
        }
    }

    /**
     * Reports RESULT_CANCELED to the caller and closes, whether reached by the back key or the
     * toolbar's home button.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initServices must follow the layout binding and precede setupToolbar, which uses the
        // static fields checked below.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_mission);
        initServices();
        // These static fields outlive instances and are normally filled by the static setters
        // before launch. When the intent carries a mission id, or one of them is missing, they are
        // read from the intent extras, with the placeholder image, so populateView then fetches
        // the header from the server.
        if (getIntent().hasExtra("progId") || progId == null || missionTitle == null || headerDrawable == null || progId.equals("") || missionTitle.equals("")) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                progId = extras.getString("progId");
                missionTitle = extras.getString("missionTitle");
                headerDrawable = getResources().getDrawable(R.drawable.noimg);
            }
        }
        // The mission itself is not loaded here but in onResume, so it is fetched again each time
        // the screen returns to the front.
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads on every resume, so coming back from a link, the camera, the gallery or settings
     * refreshes the steps. onActivityResult runs before onResume, so after a photo the upload and
     * this reload are both queued.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMissionDetails();
    }

    /**
     * The filter accepts every queued request, so all pending calls are cancelled when the screen
     * stops, and currentRequest is cleared.
     */
    @Override
    protected void onStop() {
        super.onStop();
        com.android.volley.RequestQueue queue = this.requestQueue;
        if (queue != null) {
            queue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
                @Override
                public boolean apply(com.android.volley.Request<?> request) {
                    MissionActivity.this.currentRequest = null;
                    return true;
                }
            });
        }
    }

    /**
     * Stops the queue created in initServices; it is non-null once onCreate has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * POSTs to "missionFinalStep" plus progId with no body fields. Its response reaches
     * stepListener with finishAfterSend set, which opens BalanceActivity; on error a dialog offers
     * to retry the same request or close.
     */
    public void sendFinalStep() {
        String url = this.prefs.getParameter("missionFinalStep") + progId;
        this.currentRequest = new StringRequest(Request.Method.POST, url, this.stepListener, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!MissionActivity.this.dialogHelper.handleError(error)) {
                    MissionActivity.this.dialogHelper.showRetryDialog(MissionActivity.this.requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MissionActivity.this.sendFinalStep();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MissionActivity.this.finish();
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", MissionActivity.this.authToken);
                return headers;
            }
        };
        this.requestQueue.cancelAll(this);
        // Each attempt waits up to 65 seconds, with one retry.
        this.currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(65000, 1, 1.0f));
        this.requestQueue.add(this.currentRequest);
    }

    /**
     * POSTs to "missionFirstStep" plus progId with no body fields. Because isFirstStep is still
     * true, stepListener answers by clearing it and posting the normal step for the same
     * instruction.
     */
    public void sendFirstStep() {
        String url = this.prefs.getParameter("missionFirstStep") + progId;
        this.currentRequest = new StringRequest(Request.Method.POST, url, this.stepListener, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!MissionActivity.this.dialogHelper.handleError(error)) {
                    MissionActivity.this.dialogHelper.showRetryDialog(MissionActivity.this.requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MissionActivity.this.sendFirstStep();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MissionActivity.this.finish();
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", MissionActivity.this.authToken);
                return headers;
            }
        };
        this.requestQueue.cancelAll(this);
        this.currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(65000, 1, 1.0f));
        this.requestQueue.add(this.currentRequest);
    }

    /**
     * Posts the selected instruction and stepAction as form fields. Its response reloads the
     * mission, or leads to sendFinalStep when isLastStep is set.
     */
    public void sendNormalStep() {
        // Unlike the other step URLs, no id is appended here; the mission id travels in the
        // "idMissione" field.
        String url = this.prefs.getParameter("missionNormalStep");
        this.currentRequest = new StringRequest(Request.Method.POST, url, this.stepListener, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!MissionActivity.this.dialogHelper.handleError(error)) {
                    MissionActivity.this.dialogHelper.showRetryDialog(MissionActivity.this.requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MissionActivity.this.sendNormalStep();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MissionActivity.this.finish();
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", MissionActivity.this.authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("idMissione", MissionActivity.progId);
                // currentStep must be set and have a Challenge attached, which onStepAction and
                // missionListener provide; a null challenge type is sent as an empty "tipo".
                params.put("idIstruzione", String.valueOf(MissionActivity.this.currentStep.getId()));
                String challengeType = MissionActivity.this.currentStep.getDetail().getChallengeType();
                params.put("tipo", challengeType != null ? challengeType : "");
                params.put("azione", MissionActivity.this.stepAction);
                return params;
            }
        };
        this.requestQueue.cancelAll(this);
        this.currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(65000, 1, 1.0f));
        this.requestQueue.add(this.currentRequest);
    }

    /**
     * Asks for camera and storage access together, always continuing past the rationale prompt.
     * With both granted the camera opens; otherwise the progress from onStepAction is hidden and a
     * dialog offers to open this app's settings page.
     */
    public void requestCameraPermissions() {
        Dexter.withActivity(this.activity).withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                permissionToken.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    MissionActivity.this.openCamera();
                } else {
                    AppUtils.hideProgress();
                    MissionActivity.this.dialogHelper.showConfirm("", MissionActivity.this.strings.getShortString(661), 0, MissionActivity.this.strings.getShortString(621), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", MissionActivity.this.context.getPackageName(), null);
                            intent.setData(uri);
                            MissionActivity.this.context.startActivity(intent);
                        }
                    }, MissionActivity.this.strings.getShortString(350), null);
                }
            }
        }).check();
    }

    /**
     * The picture comes back through onActivityResult, which uploads it with sendImage.
     */
    public void openCamera() {
        this.imageCapture.takePicture();
    }

    // Sends the request that matches the type of the selected instruction
    public void handleStepType() {
        String stepType = this.currentStep.getType();
        // c starts at a value matching no case. Each hash check is confirmed with equals, mapping
        // "MissionAction" to 0, "ActionLink" to 1 and "ActionProof" to 2.
        char c = 65535;
        int hashCode = stepType.hashCode();
        if (hashCode != -1892302142) {
            if (hashCode != -1057262450) {
                if (hashCode == -449875088 && stepType.equals("ActionLink")) {
                    c = 1;
                }
            } else if (stepType.equals("ActionProof")) {
                c = 2;
            }
        } else if (stepType.equals("MissionAction")) {
            c = 0;
        }
        if (c == 0) {
            if (this.isFirstStep.booleanValue()) {
                sendFirstStep();
                return;
            } else {
                sendNormalStep();
                return;
            }
        }
        if (c == 1) {
            // The link is opened by populateView once the step's response has reloaded the
            // mission.
            this.openLinkOnStart = true;
            if (this.isFirstStep.booleanValue()) {
                sendFirstStep();
                return;
            } else {
                sendNormalStep();
                return;
            }
        }
        // Unknown types go straight to a normal step, even as the first step. An "ActionProof"
        // step with an "Image" challenge goes through the camera, and its upload response then
        // posts the normal step; other proof types follow the first or normal path.
        if (c != 2) {
            sendNormalStep();
        } else if ("Image".equals(this.currentStep.getDetail().getChallengeType())) {
            requestCameraPermissions();
        } else if (this.isFirstStep.booleanValue()) {
            sendFirstStep();
        } else {
            sendNormalStep();
        }
    }

    /**
     * Must be called before the activity starts, since setupToolbar reads the title during
     * onCreate.
     */
    public static void setMissionTitle(String transition, String title) {
        missionTitle = title;
    }

    /**
     * The transition name is set on the header image only on API 21 and above.
     */
    public static void setHeaderImage(String transition, Drawable drawable) {
        transitionName = transition;
        headerDrawable = drawable;
    }

    public static void setProgId(String id) {
        progId = id;
    }

    @Override
    public void onStepAction(View v, Instruction activeStep, int stepType, Boolean myMission) {
        AppUtils.showProgress(this.context, "", this.strings.getShortString(650));
        this.currentStep = activeStep;
        EditText stepInput = (EditText) v.findViewById(R.id.mission_step_input);
        // When the input is hidden, stepAction keeps whatever value it already
        // held.
        if (stepInput.getVisibility() == View.VISIBLE) {
            this.stepAction = String.valueOf(stepInput.getText());
            stepInput.clearFocus();
        }
        // A lastInstructionNum of 0 means no step has been sent yet, so the chain starts with
        // sendFirstStep.
        if (this.missionData.getLastInstructionNum() == 0) {
            this.isFirstStep = true;
            this.isLastStep = false;
        } else {
            // Example: lastInstructionNum 2 and stepType 5 give 2 < 4, so this is a middle step.
            // lastInstructionNum 4 gives 4 < 4, false, so isLastStep is set and the chain ends in
            // sendFinalStep.
            if (this.missionData.getLastInstructionNum() > 0 && this.missionData.getLastInstructionNum() < stepType - 1) {
                this.isFirstStep = false;
                this.isLastStep = false;
            } else {
                this.isFirstStep = false;
                this.isLastStep = true;
            }
        }
        // myMission true sends nothing; populateView then ends the progress shown above.
        if (!myMission.booleanValue()) {
            handleStepType();
            return;
        }
        if (this.currentStep.getType().equals("ActionLink")) {
            this.openLinkOnStart = true;
        } else {
            this.openLinkOnStart = false;
        }
        populateView();
    }

    public void sendImage(final Bitmap bitmap) {
        // POSTs to "missionChargeImage" plus progId with the picture as the "data" field; its
        // response goes to imageListener. Unlike the step requests, it sets no retry policy, so
        // Volley's default applies.
        String url = this.prefs.getParameter("missionChargeImage") + progId;
        this.currentRequest = new StringRequest(Request.Method.POST, url, this.imageListener, this.imageErrorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", MissionActivity.this.authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The image is JPEG at quality 70, then Base64 with NO_WRAP, so the
                    // "data" value has no line breaks.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] bitmapdata = baos.toByteArray();
                    String a64Img = Base64.encodeToString(bitmapdata, Base64.NO_WRAP);
                    params.put("data", a64Img);
                } catch (Exception e) {
                    // A compression or encoding failure is reported, and the request is sent with
                    // no "data" field.
                    MissionActivity.this.errorLogger.reportException("Eccezione DA VERIFICARE: Errore nella conversione dell'immagine per l'invio al server: NewOldMissionActivity.sendImage()", e);
                }
                return params;
            }
        };
        this.requestQueue.add(this.currentRequest);
    }
}

package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.ProofsAdapter;
import air.lovby.binding.AbstractProofBinding;
import air.lovby.binding.ProofBaseBinding;
import air.lovby.model.MissionDetail;
import air.lovby.model.ProofStep;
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows one mission's proof details and lets the user submit each proof step as text or as a
 * photo. The details are reloaded after every submission, and every request carries the
 * "authToken" header.
 */
public class ProofActivity extends AppCompatActivity {

    /**
     * These fields are static, so the caller must set them through setToolbarTitle, setHeaderImage
     * and setMovementId before starting the activity. Every instance shares them, and they keep
     * the last values set.
     */
    private static String toolbarTitle, transitionName, movementId;
    private static Drawable headerImage;

    //Gallery intent
    private int galleryRequestCode = 1;

    //Camera intent
    private static int cameraRequestCode;

    private StringsInitializer stringProvider;

    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;

    private Context context;

    private Activity activity;

    private ParameterRepository preferences;

    private NetworkDialogUtils dialogHelper;

    private CrashReporter errorLogger;

    private StringRequest pendingRequest;

    private String authToken;

    private MissionDetail proof;

    private AbstractProofBinding binding;

    private ProofsAdapter adapter;

    private ImageCapture cameraHelper;

    private AppUtils loader;

    /**
     * proofId, proofType and payload must outlive the tap. For an image step they still have to
     * hold the tapped step when the upload reply arrives and sendProof reads them.
     */
    public int proofId;

    public String proofType;

    public String payload;

    private Uri imageUri;

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialize the binding object
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_proof);

        // initFields must run before onResume. onResume calls loadProof, which needs requestQueue,
        // preferences and authToken.
        initFields();
        setupToolbar();
    }

    /**
     * Method to initialize class fields
     */
    private void initFields() {
        this.context = this;
        this.activity = this;
        this.dialogHelper = new NetworkDialogUtils(this);
        this.preferences = new ParameterRepository(getApplication());
        this.loader = new AppUtils(this);
        this.stringProvider = new StringsInitializer(this.context);
        this.requestQueue = Volley.newRequestQueue(this.context);
        this.authToken = this.preferences.getParameter("token");
        this.cameraHelper = new ImageCapture(this.activity, this.context);
        this.errorLogger = new CrashReporter(this.context);
    }

    /**
     * Fetches the mission detail, and on success proofDetailListener binds it. The URL is the
     * stored base plus movementId, so with movementId unset it ends in "null".
     */
    private void loadProof() {
        String url = this.preferences.getParameter("movementDetails") + movementId;

        pendingRequest = new StringRequest(Request.Method.GET, url, this.proofDetailListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //If the error cannot be directly decoded
                if (!dialogHelper.handleError(error)) {

                    //Show a error dialog with custom messages
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        // The first button repeats the whole fetch, and the second closes the
                        // screen.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadProof();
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
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
        };
        requestQueue.cancelAll(context);
        requestQueue.add(this.pendingRequest);
    }

    /**
     * Method to prepare parameters and properties of the Toolbar
     */
    private void setupToolbar() {

        // Get the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set toolbar as support
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            //If the static title variable is not null
            if (toolbarTitle != null) {
                getSupportActionBar().setTitle(toolbarTitle.toUpperCase());
            }
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);

        //Set the text on the toolbar
        if (toolbarTitle != null) {
            collapsingToolbarLayout.setTitle(toolbarTitle.toUpperCase());
        }

        //Set the color of the toolbar after the scroll
        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.white));

        //Apply style to the text
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar1);

        //If the Android version is at least Lollipop
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTransitionName exists only from API 21, so older versions just set the image.
            ImageView collapsingImage = (ImageView) findViewById(R.id.header_collpasing_image);
            collapsingImage.setTransitionName(transitionName);
            collapsingImage.setImageDrawable(headerImage);
        } else {
            ImageView collapsingImage = (ImageView) findViewById(R.id.header_collpasing_image);
            collapsingImage.setImageDrawable(headerImage);
        }

    }

    /**
     * Fills the screen from proof. It runs after every successful load, so each reload rebuilds
     * the adapter and replaces the countdown with a new one while the deadline is still ahead.
     */
    private void bindProof() {
        //Bind proof fields to the view
        this.binding.setProofData(proof);
        //Set the text of the main status below the Lovies amount
        this.binding.proofState.setText(NetworkDialogUtils.toSpanned(proof.getStatusLong()));
        //Set the text of the Lovies label below the Lovies amount
        this.binding.proofLoviesLabel.setText(NetworkDialogUtils.toSpanned(this.stringProvider.getShortString(15)));

        // Builds the string resource name of the status icon, so "clock-o" becomes "fa_clock_o".
        // trim only removes spaces around the whole name.
        String iconName = "fa_" + proof.getStatusIcon().replace("-", "_").trim();

        //Set the icon of the Lovies status label
        int iconId = this.context.getResources().getIdentifier(iconName, "string", this.context.getPackageName());

        // getIdentifier returns 0 for an unknown name, and the icon text is then left as it was.
        if (iconId != 0) {
            this.binding.proofStateIcon.setText(iconId);
        }

        //Set the value of the Icon color
        this.binding.proofStateIcon.setTextColor(Color.parseColor(proof.getColor()));

        //Set the value of the status color
        this.binding.proofState.setTextColor(Color.parseColor(proof.getColor()));

        //Set the text of the disclaimer on data handling
        this.binding.proofPrivacyDisclaimer.setText(NetworkDialogUtils.toSpanned(this.stringProvider.getLongString(774)));
        //Set the disclaimer text as interactive
        this.binding.proofPrivacyDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        //Milliseconds left until the deadline
        long remaining = 0L;

        //The date format
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.ITALY);

        // The deadline is read in the device time zone. On a parse error remaining stays 0, so no
        // timer starts and the counter stays hidden.
        try {
            remaining = dateFormat.parse(proof.getProofDeadline()).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            //If the deadline date is invalid hides the counter
            binding.proofCounter.setVisibility(View.GONE);
        }

        // Ticks once per second. onFinish reloads the details so that the status after the
        // deadline is shown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (remaining > 0L) {
            //Create a new timer
            countDownTimer = new CountDownTimer(remaining, 1000) {
                /**
                 * Executed at the end of the time
                 */
                @Override
                public void onFinish() {
                    //When I reach zero I update the view
                    loadProof();
                    binding.proofCounter.setVisibility(View.GONE);
                }

                /**
                 * Executed every second of the count
                 * @param millisUntilFinished milliseconds left
                 */
                @Override
                public void onTick(long millisUntilFinished) {
                    // From here the count is in whole seconds. For example, 93,784,500 ms is
                    // 93,784 s, that is 1 day, 2 h, 3 min and 4 s, shown as "1g 02h 03' 04''". A
                    // unit that is zero is left out even between nonzero ones, so 1 day, 0 h, 5
                    // min gives "1g 05' 00''". Seconds always show, with two digits.
                    millisUntilFinished /= 1000;

                    double days = Math.floor(millisUntilFinished / (60 * 60 * 24));
                    // The compound assignment narrows the double product back to long. The values
                    // are whole numbers, so nothing is lost.
                    millisUntilFinished -= days * 60 * 60 * 24;
                    double hours = Math.floor(millisUntilFinished / (60 * 60));
                    millisUntilFinished -= hours * 60 * 60;
                    double minutes = Math.floor(millisUntilFinished / (60));
                    millisUntilFinished -= minutes * 60;

                    //string builder
                    StringBuilder builder = new StringBuilder();

                    //If days exist
                    if (days > 0.0) {
                        builder.append(String.valueOf((int) days));
                        builder.append("g ");
                    }

                    //If are there hours
                    if (hours > 0.0) {
                        //Add with a zero before
                        if (hours < 10) {
                            builder.append("0");
                        }

                        builder.append(String.valueOf((int) hours));
                        builder.append("h ");
                    }

                    //If are there minutes
                    if (minutes > 0.0) {
                        //Add with a zero before
                        if (minutes < 10) {
                            builder.append("0");
                        }

                        builder.append(String.valueOf((int) minutes));
                        builder.append("' ");
                    }

                    //Add the seconds with a zero before if needed
                    if (millisUntilFinished < 10) {
                        builder.append("0");
                    }

                    builder.append(String.valueOf((int) millisUntilFinished));
                    builder.append("''");

                    String time = builder.toString();

                    //Update the label with this string
                    binding.proofCounter.setText(time);
                }
            }.start();
        }

        //If the waiting time has not expired and the proof status is "Wait"
        if (remaining > 0L && proof.getStatus().equals("Wait")) {
            // The counter shows only while the deadline is ahead and the status is "Wait". The
            // timer keeps updating the label even while it is hidden.
            binding.proofCounter.setVisibility(View.VISIBLE);
        } else {
            binding.proofCounter.setVisibility(View.GONE);
        }

        //If the proof status is "Invalid"
        if (proof.getStatus().equals("Invalid")) {
            //Show support label
            binding.proofSupport.setVisibility(View.VISIBLE);

            //Open the support page on click
            binding.proofSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri webpage = Uri.parse(proof.getLinkHelpCs());

                    //If the URI is valid
                    if (webpage != null) {

                        //Intent to open the WebViewActivity
                        Intent webActivity = new Intent(context, WebViewActivity.class);

                        //New bundle for the intent
                        Bundle bundle = new Bundle();
                        // WebViewActivity receives the help link under "url" and the page title
                        // under "title".
                        bundle.putString("url", proof.getLinkHelpCs());
                        bundle.putString("title", stringProvider.getShortString(554));

                        //Add the bundle to the intent
                        webActivity.putExtras(bundle);

                        //Fade transition when starting the new activity
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        startActivity(webActivity);
                    }
                }
            });
        } else {
            binding.proofSupport.setVisibility(View.GONE);
        }

        //Using this setting, the layout is optimized in the case I know that the contents of the recyclerView will not change.
        binding.proofRecyclerView.setHasFixedSize(true);

        //Create a layout manager for a vertical list of elements
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        binding.proofRecyclerView.setLayoutManager(layoutManager);

        //Instantiate a new ProofsAdapter
        this.adapter = new ProofsAdapter(proof.getProofs(), proof.getIsExpired(), proof.getStatus(),  this.context, this.activity);

        //Set the on proof click listener
        adapter.setOnProofClickListener(this.itemClickListener);

        //Set the adapter on the recyclerview
        binding.proofRecyclerView.setAdapter(adapter);

        binding.proofRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a tap on a proof step. An image step goes through the camera permissions and an
     * upload first. Any other step is sent directly with the text from the tapped row.
     */
    private ProofsAdapter.OnProofClickListener itemClickListener = new ProofsAdapter.OnProofClickListener() {
        @Override
        public void onProofClick(ProofBaseBinding v, int position) {

            //Get the current proof from the array
            ProofStep currentProof = proof.getProofs().get(position);

            //Set the proof id from the current proof
            proofId = currentProof.getId();

            //Set the proof type from the current proof
            proofType = currentProof.getType();

            //Show a progress dialog
            AppUtils.showProgress(context, "", stringProvider.getShortString(650));

            //If the proof type is "Image"
            if (proofType.equals("Image")) {

                //Request the camera and storage permissions
                Dexter.withActivity(activity)
                        .withPermissions(
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        //Check if all permissions has been granted
                        if (report.areAllPermissionsGranted()) {
                            // After the picture is taken, onActivityResult hides the progress and
                            // starts the upload.
                            openCamera();

                            //If user refused the permissions
                        } else {
                            AppUtils.hideProgress();
                            //Show a message which redirect user to the Settings applet
                            dialogHelper.showConfirm(
                                    "",
                                    stringProvider.getShortString(661),
                                    0,
                                    stringProvider.getShortString(621),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's system settings page so the user
                                            // can grant the permissions by hand. The other button
                                            // only closes the dialog.
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            intent.setData(uri);
                                            context.startActivity(intent);
                                        }
                                    },
                                    stringProvider.getShortString(350),
                                    null
                            );
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission prompt appear again without a custom
                        // explanation.
                        token.continuePermissionRequest();
                    }
                }).check();

                //Otherwise send the text of the proof
            } else {
                // The text is read at tap time from the tapped row's binding. sendProof sends it
                // as "payload".
                payload = v.proofEditText.getText().toString();
                sendProof();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button follows the same path as the back key and returns
            // RESULT_CANCELED.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The details load here rather than in onCreate. They are therefore fetched again each
        // time the screen returns to the foreground, including after the camera, the gallery or
        // the settings page.
        loadProof();
    }

    public void openCamera() {
        this.cameraHelper.takePicture();
    }

    //Handle result of the camera or the gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the progress shown on the step tap whatever the result, since a cancelled capture
        // leaves nothing else to do.
        AppUtils.hideProgress();

        if (resultCode == RESULT_OK) {

            if (requestCode == ProofActivity.cameraRequestCode) {
                Bitmap photo = cameraHelper.getPicture(data);

                // Not cancelable, so the user cannot leave it while the upload runs.
                // proofChargeListener dismisses it, and the error path passes it to
                // handleError.
                this.progressDialog = ProgressDialog.show(this.context, this.stringProvider.getShortString(650), this.stringProvider.getShortString(651));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);
                uploadImage(photo);

            } else if (requestCode == this.galleryRequestCode) {
                // With RESULT_OK, a gallery pick carries the chosen image as the intent's data
                // URI.
                imageUri = data.getData();
                this.loader.loadScaledBitmap(imageUri);


                Bitmap photo = this.loader.loadScaledBitmap(imageUri);

                this.progressDialog = ProgressDialog.show(this.context, this.stringProvider.getShortString(650), this.stringProvider.getShortString(651));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(false);

                uploadImage(photo);
            }
        }
    }

    private Response.Listener<String> proofFinishListener = new Response.Listener<String>() {

        @Override
        public void onResponse(final String response) {


            // Every double quote is stripped, so a JSON string reply such as "\"Sent\"" shows as
            // Sent. The details are then reloaded to show the new state.
            dialogHelper.showAlert("", response.replace("\"", ""), 0);

            AppUtils.hideProgress();
            loadProof();
        }
    };

    private Response.ErrorListener proofFinishErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            AppUtils.hideProgress();

            //If the error cannot be directly decoded
            if (!dialogHelper.handleError(error)) {

                //Show a error dialog with custom messages
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry resends with the current proofId, proofType and payload.
                        sendProof();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }

        }

    };

    /**
     * Submits the current step as a form POST, where "tipo" is the name the type is sent under.
     * Volley calls getParams when it builds the body, so the fields are read at that moment rather
     * than when sendProof is called.
     */
    public void sendProof() {
        String url = preferences.getParameter("proofFinishUrl");

        pendingRequest = new StringRequest(Request.Method.POST, url, proofFinishListener, proofFinishErrorListener) {
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("movementId", movementId);
                params.put("proofId", String.valueOf(proofId));
                params.put("tipo", proofType);
                params.put("payload", payload);
                return params;
            }

        };

        requestQueue.add(pendingRequest);

    }

    public static void setToolbarTitle(String movementTransitionName, String movementTitle) {
        toolbarTitle = movementTitle;
    }

    public static void setHeaderImage(String movementTransitionName, Drawable movementHeaderImage) {
        transitionName = movementTransitionName;
        headerImage = movementHeaderImage;
    }

    public static void setMovementId(String movId) {
        movementId = movId;
    }

    private Response.Listener<String> proofDetailListener = new Response.Listener<String>() {

        //Executed if the request has been correctly processed
        @Override
        public void onResponse(final String response) {

            Gson gson = new Gson();
            // Gson gives null for an empty body or a literal null. That case offers the same retry
            // as a network error.
            proof = gson.fromJson(response, MissionDetail.class);

            if (proof == null) {

                //Show a error dialog with custom messages
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadProof();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            } else {
                bindProof();
            }
        }
    };


    public void uploadImage(final Bitmap bitmap) {

        // The upload URL is the stored base plus movementId.
        String url = preferences.getParameter("proofChargeImage") + movementId;

        pendingRequest = new StringRequest(Request.Method.POST, url, proofChargeListener, proofChargeErrorListener){

            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The JPEG compression at quality 70 and the Base64 encoding run when Volley
                // builds the body. NO_WRAP keeps the value on one line. If anything here fails,
                // the exception is reported and the request goes out without "data".
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    String base64Data = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    params.put("data", base64Data);
                } catch (Exception ex){
                    errorLogger.reportException("Eccezione DA VERIFICARE: Errore nella conversione dell'immagine per l'invio al server", ex);
                }
                return params;
            }
        };
        requestQueue.add(pendingRequest);
    }

    private Response.Listener<String> proofChargeListener = new Response.Listener<String>() {

        @Override
        public void onResponse(final String response) {
            // The upload reply becomes the payload of the proof submission for the same step.
            payload = response;
            sendProof();
            // Dismissed after the submission is queued. proofFinishListener hides the other
            // progress when the server answers.
            progressDialog.dismiss();
        }
    };

    private Response.ErrorListener proofChargeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            dialogHelper.handleError(error, progressDialog);
        }
    };

}

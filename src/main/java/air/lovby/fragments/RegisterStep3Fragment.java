/*
 * Finishes the multi-step registration: it shows the consent checkboxes and, for social sign-up,
 * an invite-code field, then POSTs everything gathered in earlier steps. onCreateView takes the
 * arguments Bundle from RegisterStep2Fragment, reads campaign values from the activity intent and
 * wires the confirm button. The confirm handler checks the privacy and profile boxes, in that
 * order, before it calls registerUser. A non-empty response other than "false" is parsed into a
 * token, which is stored before MainActivity is started in a fresh task and the current activity
 * is finished. Requests carry this fragment as their tag, so onDestroyView can cancel them and
 * stop the queue.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.MainActivity;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.EventTracker;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RegisterStep3Fragment extends Fragment{

    private ParameterRepository sessionPreferences;
    /**
     * Built from the hosting activity's intent; registerUser appends its guid and campaign values
     * to the URL.
     */
    private EventTracker campaignParams;
    private Context context;
    private StringsInitializer stringResources;
    private NetworkDialogUtils dialogHelper;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;

    private CheckBox privacyCheckBox;
    private CheckBox newsletterCheckBox;
    private CheckBox profileCheckBox;
    private TextView socialLabel;
    private EditText inviteCodeField;
    private ImageView socialIcon;

    private View rootView;
    private Bundle registrationData;
    /**
     * Reads "no" unless setupViews finds a "social" entry in the Bundle; it chooses both the URL
     * and whether "inviteCode" is sent.
     */
    private String socialType = "no";

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // The server signals a refused registration with a body of "false" or an empty
                // body; both show an alert and keep the user on this screen.
                if(response.equals("false") || response.equals("")) {
                    final String title = stringResources.getShortString(615);
                    final String message = stringResources.getShortString(616);
                    progressDialog.dismiss();
                    dialogHelper.showAlert(title, message, android.R.drawable.ic_dialog_alert);
                } else {
                    // The event is logged before the token is parsed, so it is recorded even if
                    // parseToken throws and the retry dialog appears.
                    AppEventsLogger.newLogger(context).logEvent("NuovoUtente");
                    final String token = JsonParser.parseToken(response);
                    // The token is saved before MainActivity starts, so the new activity can read
                    // it from preferences.
                    sessionPreferences.setParameter("token",token);
                    Intent loginIntent = new Intent(context, MainActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("login",1);
                    loginIntent.putExtras(data);
                    // NEW_TASK together with CLEAR_TASK removes the registration screens from the
                    // back stack.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(loginIntent);
                    progressDialog.dismiss();
                    // requireNonNull throws if the fragment is already detached; the catch below
                    // then logs it and shows the retry dialog.
                    Objects.requireNonNull(getActivity()).finish();
                }
            } catch (Exception e) {
                Crashlytics.logException(new Exception("Eccezione gestita: Errore nel parser della registrazione - Fragments.RegisterStep3.successListener"));
                progressDialog.dismiss();
                // Retry sends the same request again; cancel does nothing and leaves the form as
                // it is.
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerUser();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }
    };

    private void registerUser() {
        // socialType must not be null here; it is "no" unless the Bundle supplied a value.
        String requestUrl = (socialType.equals("no")) ? sessionPreferences.getParameter("registerUrl") : sessionPreferences.getParameter("registerSocialUrl");
        // The six campaign values are joined into the query string exactly as EventTracker returns
        // them, with no encoding.
        requestUrl += "/?guid="+this.campaignParams.getUserGuid()+
                "&campaign="+this.campaignParams.getCampaign()+
                "&content="+this.campaignParams.getContent()+
                "&medium="+this.campaignParams.getMedium()+
                "&source="+this.campaignParams.getSource()+
                "&term="+this.campaignParams.getTerm();

        StringRequest registerRequest = new StringRequest(Request.Method.POST, requestUrl, successListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dialogHelper.handleError(error, progressDialog)) return;
                progressDialog.dismiss();
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registerUser();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
        }) {
            // Request headers: the stored auth token, unless it is "0"
            @Override
            public Map<String,String> getHeaders() {
                Map<String,String> params = new HashMap<>();
                String token = sessionPreferences.getParameter("token");
                // getParameter must return a non-null value; a stored "0" means no token, and the
                // header is then left out.
                if(!token.equals("0")) params.put("authToken", token);
                return params;
            }

            // Form fields sent with the registration request
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();

                // Every one of these keys must be in the Bundle, otherwise requireNonNull throws;
                // RegisterStep2Fragment's confirm handler writes the address and phone keys.
                params.put("name",Objects.requireNonNull(registrationData.getString("name")));
                params.put("surname",Objects.requireNonNull(registrationData.getString("surname")));
                params.put("birthDate",Objects.requireNonNull(registrationData.getString("birthDate")));
                params.put("gender",Objects.requireNonNull(registrationData.getString("gender")));
                params.put("phone",Objects.requireNonNull(registrationData.getString("phone")));
                params.put("email",Objects.requireNonNull(registrationData.getString("email")));
                params.put("password",Objects.requireNonNull(registrationData.getString("password")));
                params.put("city",Objects.requireNonNull(registrationData.getString("city")));
                params.put("district",Objects.requireNonNull(registrationData.getString("district")));
                params.put("address",Objects.requireNonNull(registrationData.getString("address")));
                params.put("civic",Objects.requireNonNull(registrationData.getString("civic")));
                params.put("zipCode",Objects.requireNonNull(registrationData.getString("zipCode")));
                // Both flags are always "1", because the confirm handler only calls registerUser
                // after the privacy and profile boxes are checked.
                params.put("authorize","1");
                params.put("authorizeP","1");

                // The newsletter key is sent only when its box is checked; it is left out instead
                // of being sent as "0".
                if(newsletterCheckBox.isChecked())
                    params.put("newsletter","1");

                // The invite code is sent only for social sign-up, which matches when setupViews
                // makes the field visible.
                if(!socialType.equals("no"))
                    params.put("inviteCode",inviteCodeField.getText().toString());

                return params;
            }
        };
        // The tag is what lets onDestroyView's cancelAll(this) find and drop this request.
        registerRequest.setTag(this);
        requestQueue.add(registerRequest);
    }

    private void setupViews() {
        StringsInitializer localStrings = new StringsInitializer(context);

        TextView authtext1Label =  rootView.findViewById(R.id.register_step3_authtext1);
        TextView authtext2Label =  rootView.findViewById(R.id.register_step3_authtext2);
        TextView authtext3Label =  rootView.findViewById(R.id.register_step3_authtext3);

        // These numbers are keys into StringsInitializer; toSpanned and LinkMovementMethod make
        // links in the returned text clickable.
        authtext1Label.setText(NetworkDialogUtils.toSpanned(localStrings.getShortString(631)));
        authtext1Label.setMovementMethod(LinkMovementMethod.getInstance());

        authtext2Label.setText(localStrings.getLongString(31));

        authtext3Label.setText(NetworkDialogUtils.toSpanned("*"+localStrings.getLongString(440)));
        authtext3Label.setMovementMethod(LinkMovementMethod.getInstance());

        // With no "social" key, socialType stays "no" and the views keep their layout defaults;
        // step 2 always writes the key before moving here.
        if(registrationData.containsKey("social"))
        {
            socialType = registrationData.getString("social");
            if(!socialType.equals("no")) {
                // The icon is hidden only in the social branch; the non-social branch does not
                // change its visibility.
                socialIcon.setVisibility(View.GONE);
                inviteCodeField.setVisibility(View.VISIBLE);
                socialLabel.setText(localStrings.getShortString(629));
            } else {
                inviteCodeField.setVisibility(View.GONE);
                socialLabel.setText(localStrings.getShortString(628));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels this fragment's tagged requests and stops the queue; the next onCreateView
        // builds a new one.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
    }

    /**
     * Returns the same Bundle received from step 2.
     */
    public Bundle getRegistrationData() {
        return registrationData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_register_step3, container, false);
        context = rootView.getContext();
        // getActivity() is used without a null check, so the fragment must be attached when its
        // view is created.
        sessionPreferences = new ParameterRepository(getActivity().getApplication());
        dialogHelper = new NetworkDialogUtils(context);
        stringResources = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);
        // The arguments must not be null: setupViews and getParams read them without checking.
        registrationData = getArguments();
        // The campaign values come from the intent that started the hosting activity, not from the
        // registration Bundle.
        campaignParams = new EventTracker(context, Objects.requireNonNull(getActivity()).getIntent());
        progressDialog = new ProgressDialog(context);

        privacyCheckBox = rootView.findViewById(R.id.register_step3_authprivacy);
        newsletterCheckBox = rootView.findViewById(R.id.register_step3_authother);
        profileCheckBox = rootView.findViewById(R.id.register_step3_authprofile);
        socialLabel = rootView.findViewById(R.id.register_step3_social_label);
        inviteCodeField = rootView.findViewById(R.id.register_step3_inviteCode);
        socialIcon = rootView.findViewById(R.id.register_step3_circ2);

        Button confirmButton =  rootView.findViewById(R.id.register_step3_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is shown before validation so that every path below either dismisses
                // it or leaves it to registerUser's listeners.
                progressDialog.setMessage(stringResources.getShortString(650));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The privacy box is checked first; if both boxes are unchecked, only the privacy
                // message appears.
                if(!privacyCheckBox.isChecked()) {
                    progressDialog.dismiss();
                    dialogHelper.showAlert("",stringResources.getShortString(297),android.R.drawable.ic_dialog_alert);
                } else if(!profileCheckBox.isChecked()) {
                    progressDialog.dismiss();
                    dialogHelper.showAlert("",stringResources.getShortString(729),android.R.drawable.ic_dialog_alert);
                } else {
                    registerUser();
                }
            }
        });

        // setupViews runs last because it needs the inviteCodeField, socialIcon and socialLabel
        // references assigned above.
        setupViews();

        return rootView;
    }

}

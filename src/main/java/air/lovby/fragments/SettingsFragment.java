/*
 * Shows an account settings screen with a password-change form and four switches, each of which
 * sends a GET with an "?allow=true" or "?allow=false" flag to a URL read from ParameterRepository.
 * onCreateView inflates the layout, builds the helpers and request queue, binds the views and sets
 * the label texts. onResume then applies any cached profile JSON and fetches a fresh profile, and
 * each parsed profile goes through applySettings, which sets the switches and attaches their
 * listeners and the save listener. The suppressListeners flag is the state these steps share to
 * keep the listeners quiet. A successful password change resets the stored token and moves to
 * LoginActivity.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.LoginActivity;
import air.lovby.model.User;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.FormValidator;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends Fragment {

    /**
     * Runs on the save button, which gets this listener only inside applySettings, so saving works
     * only after a profile has been applied. The progress dialog is shown first, and every branch
     * below either dismisses it or passes it to handleError on a network failure.
     */
    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            progressDialog.setMessage(stringResolver.getShortString(650));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();


            // Here view is the clicked button from the onClick parameter, which shadows the
            // fragment's root view field.
            FormValidator validator = new FormValidator(context, view);

            validator.addRules(oldPwdField, new String[]{"required", "password"});

            validator.addRules(newPwdField, new String[]{"required", "password"});

            // The URL is read from preferences on each click, not cached at setup.
            final String urlPwd = prefs.getParameter("changepwdUrl");

            Boolean validation = validator.validateAll();

            final String newPassword = newPwdField.getText().toString();
            final String confirmPassword = confirmPwdField.getText().toString();

            // A request is sent only when validateAll() returned false and the new and confirm
            // fields match as exact strings. A mismatch shows the string with id 261, whatever
            // validateAll() returned, and any other case shows the datiErrati resource.
            if (!validation && newPassword.equals(confirmPassword)) {

                StringRequest requestPwd = new StringRequest(Request.Method.POST, urlPwd,
                        new Response.Listener<String>() {
                            public void onResponse(String response) {

                                progressDialog.dismiss();
                                alertHelper.showAlert("", "Password modificata con successo",
                                        android.R.drawable.ic_dialog_alert);

                                // Only the stored parameter is reset to "0"; the token field of
                                // this fragment keeps its old value. LoginActivity is then started
                                // with resetToken 0 and deadToken 1, and the hosting activity is
                                // finished after that.
                                prefs.setParameter("token", "0");

                                Intent intent = new Intent(context, LoginActivity.class);
                                Bundle extras = new Bundle();

                                extras.putInt("resetToken", 0);
                                extras.putInt("deadToken", 1);

                                intent.putExtras(extras);

                                SettingsFragment.this.startActivity(intent);
                                activity.finish();

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        alertHelper.handleError(error, progressDialog);
                    }
                }) {

                    // getHeaders runs when Volley sends the request, so it uses the token held at
                    // that moment, which was read once in initDependencies.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("authToken", token);
                        return params;
                    }

                    // Volley form-encodes this map as the POST body. Both fields are read when the
                    // body is built, not when the button was pressed, so the values sent are
                    // whatever the fields hold at send time.
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("oldPassword", oldPwdField.getText().toString());
                        params.put("newPassword", newPwdField.getText().toString());
                        return params;
                    }

                };

                requestQueue.add(requestPwd);

            } else if (!newPassword.equals(confirmPassword)) {
                progressDialog.dismiss();
                alertHelper.showAlert("",
                        stringResolver.getShortString(261), android.R.drawable.ic_dialog_alert);
            } else {
                progressDialog.dismiss();
                alertHelper.showAlert("", getString(R.string.datiErrati),
                        android.R.drawable.ic_dialog_alert);
            }

        }
    };
    /**
     * Read once from preferences in initDependencies and sent as the authToken header by every
     * request in this fragment.
     */
    private String token;
    private Context context;
    private Activity activity;
    /**
     * Root view set in onCreateView; bindViews looks up every widget in it, so it must be assigned
     * first.
     */
    private View view;
    private User userProfile;
    private TextView changePwdLabel;
    private TextView oldPwdLabel;
    private TextView newPwdLabel;
    private TextView confirmPwdLabel;
    private TextView communicationLabel;
    private TextView pushLabel;
    private TextView newsletterLabel;
    private TextView curriculumLabel;
    private Switch newsletterSwitch;
    private Switch pushSwitch;
    private Switch profileSwitch;
    private Switch curriculumSwitch;
    private EditText oldPwdField;
    private EditText newPwdField;
    private EditText confirmPwdField;
    private Button saveButton;
    /**
     * Created per view in initDependencies and stopped in onDestroyView, so each recreated view
     * gets a new queue.
     */
    private RequestQueue requestQueue;
    // Keeps the switch listeners from firing requests while the state is applied
    private Boolean suppressListeners = true;
    /**
     * A response that parses is cached and the switches are applied again. Parse or apply
     * failures are only printed.
     */
    private Response.Listener<String> userResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            try {
                userProfile = JsonParser.parseUser(response);
                // The JSON is stored only when parsing returned a profile, so a response that
                // parses to null does not replace the stored copy.
                if (userProfile != null) prefs.setParameter("jsonUser", response);
                applySettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private NetworkDialogUtils alertHelper;
    private StringsInitializer stringResolver;
    private ParameterRepository prefs;
    private String userDetailsUrl;
    /**
     * Cached profile JSON read once in initDependencies, where "0" means nothing is cached.
     * userResponseListener writes newer JSON to preferences only, so this field keeps the value
     * read when the view was created.
     */
    private String jsonUser;
    /**
     * Created once per view and reused by every save click.
     */
    private ProgressDialog progressDialog;

    /**
     * Fetch User Details
     */
    private void fetchUserDetails() {

        // Success goes to userResponseListener and failure to the NetworkDialogUtils error
        // listener. The authToken header is added only when Volley sends the request.
        StringRequest request = new StringRequest(Request.Method.GET,
                userDetailsUrl, userResponseListener, alertHelper.createErrorListener()) {

            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", token);

                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Applies the cached profile at once when one exists, then always fetches from the server, so
     * the switches can be applied twice: first from the cache, then from the response. Example:
     * with jsonUser "0", nothing is applied until the GET returns.
     */
    private void loadUser() {

        if (!jsonUser.equals("0")) {
            userProfile = JsonParser.parseUser(jsonUser);
            applySettings();
        }

        fetchUserDetails();
    }

    /**
     * Needs the fragment to be attached, since activity and context come from it. prefs must exist
     * before token, userDetailsUrl and jsonUser are read from it.
     */
    private void initDependencies() {

        activity = getActivity();
        context = getContext();

        alertHelper = new NetworkDialogUtils(context);
        prefs = new ParameterRepository(activity.getApplication());
        stringResolver = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);
        progressDialog = new ProgressDialog(context);

        token = prefs.getParameter("token");
        userDetailsUrl = prefs.getParameter("detailsUserUrl");
        jsonUser = prefs.getParameter("jsonUser");
    }

    /**
     * Needs bindViews to have run, so the label and button fields are set before their texts are
     * written.
     */
    private void setLabels() {

        changePwdLabel.setText(stringResolver.getShortString(257));
        oldPwdLabel.setText(stringResolver.getShortString(226));
        newPwdLabel.setText(stringResolver.getShortString(227));
        confirmPwdLabel.setText(stringResolver.getShortString(228));
        communicationLabel.setText(stringResolver.getShortString(626));
        pushLabel.setText(stringResolver.getShortString(624));
        newsletterLabel.setText(stringResolver.getShortString(625));
        curriculumLabel.setText(stringResolver.getShortString(759));
        saveButton.setText(stringResolver.getShortString(157));
    }

    /**
     * Requires userProfile to be set. Each call replaces the listeners from the previous call,
     * because a view holds one checked-change listener. The flag goes back to false only at the
     * end, so only taps made after this method returns send requests.
     */
    private void applySettings() {

        // Applied state checks or unchecks each switch. suppressListeners is raised before the
        // setChecked calls so listeners attached by an earlier call send nothing for state that
        // came from the server.
        suppressListeners = true;
        pushSwitch.setChecked(userProfile.getCacheEnabled());
        // The newsletter switch is on only when getRetryCount() is exactly 1; 0, 2 or any other
        // count leaves it off.
        newsletterSwitch.setChecked(userProfile.getRetryCount() == 1);
        profileSwitch.setChecked(userProfile.getOfflineMode());
        curriculumSwitch.setChecked(userProfile.getLoggedIn());

        newsletterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!suppressListeners) {

                    // Example: with a stored nwletterUrl U, checking requests U?allow=true and
                    // unchecking requests U?allow=false. The response body is ignored, and only
                    // failures reach the user, through createErrorListener.
                    String urlNwletter = prefs.getParameter("nwletterUrl");

                    if (isChecked)
                        urlNwletter += "?allow=" + "true";
                    else
                        urlNwletter += "?allow=" + "false";

                    StringRequest requestLetter = new StringRequest(Request.Method.GET,
                            urlNwletter, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, alertHelper.createErrorListener()) {

                        @Override
                        public Map<String, String> getHeaders()
                                throws AuthFailureError {

                            Map<String, String> params = new HashMap<String, String>();
                            params.put("authToken", token);

                            return params;
                        }
                    };
                    requestQueue.add(requestLetter);
                }
            }
        });

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!suppressListeners) {

                    String urlNotification = prefs.getParameter("notifyUrl");

                    if (isChecked)
                        urlNotification += "?allow=" + "true";
                    else
                        urlNotification += "?allow=" + "false";

                    StringRequest requestNotification = new StringRequest(Request.Method.GET,
                            urlNotification, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, alertHelper.createErrorListener()) {

                        @Override
                        public Map<String, String> getHeaders()
                                throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("authToken", token);

                            return params;
                        }
                    };
                    requestQueue.add(requestNotification);

                }

            }
        });

        profileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!suppressListeners) {

                    // Turning the profile switch off asks for confirmation first. Confirming sends
                    // allow=false. Cancelling calls setChecked(true), which fires this listener
                    // again with isChecked true while the flag is false, so
                    // setProfileSharing(true) is sent as well.
                    if (!isChecked) {
                        alertHelper.showConfirm("", stringResolver.getLongString(442),
                                0,
                                stringResolver.getShortString(586),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        setProfileSharing(false);
                                    }
                                },
                                stringResolver.getShortString(649),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        profileSwitch.setChecked(true);
                                    }
                                }
                        );

                    } else {
                        setProfileSharing(true);
                    }
                }
            }
        });

        curriculumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!suppressListeners) {

                    // Forwards the new state unchanged: checked sends allow=true, and unchecked
                    // sends allow=false.
                    if (!isChecked) {
                        setCurriculumSharing(false);
                    } else {
                        setCurriculumSharing(true);
                    }
                }
            }
        });

        saveButton.setOnClickListener(saveClickListener);

        suppressListeners = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return to the fragment, so the cached profile is reapplied and
        // the server is queried each time.
        loadUser();
    }

    @Override
    public void onStop() {
        super.onStop();

        // cancelAll(this) drops only queued requests whose tag is this fragment. The queue itself
        // keeps running until onDestroyView stops it.
        if (requestQueue != null)
            requestQueue.cancelAll(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After stop() the queue runs no more requests; the next onCreateView builds a new one in
        // initDependencies.
        requestQueue.stop();
    }

    /**
     * Same shape as the switch requests: an "?allow=" flag on the URL, the token in the map from
     * getHeaders(), and the response ignored.
     */
    private void setProfileSharing(Boolean allow) {

        // Example: allow false with a stored profilationUrl U requests U?allow=false.
        String urlProfilation = prefs.getParameter("profilationUrl");

        if (allow)
            urlProfilation += "?allow=" + "true";
        else
            urlProfilation += "?allow=" + "false";

        StringRequest requestProfilation = new StringRequest(Request.Method.GET,
                urlProfilation, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, alertHelper.createErrorListener()) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", token);

                return params;
            }
        };
        requestQueue.add(requestProfilation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflated without attaching to container; the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_settings, container,
                false);

        // Order matters: initDependencies creates the StringsInitializer, and bindViews finds the
        // widgets that setLabels writes to.
        initDependencies();
        bindViews();
        setLabels();

        return view;
    }

    private void bindViews() {

        changePwdLabel = view
                .findViewById(R.id.settings_label_changepwd);

        oldPwdLabel = view
                .findViewById(R.id.settings_label_oldpwd);

        newPwdLabel = view
                .findViewById(R.id.settings_label_newpwd);

        confirmPwdLabel = view
                .findViewById(R.id.settings_label_confpwd);

        communicationLabel = view
                .findViewById(R.id.settings_label_communication);

        pushLabel = view
                .findViewById(R.id.settings_label_push);

        newsletterLabel = view
                .findViewById(R.id.settings_label_nwletter);

        curriculumLabel = view
                .findViewById(R.id.settings_label_curriculum);

        oldPwdField = view
                .findViewById(R.id.settings_oldpwd);

        newPwdField = view
                .findViewById(R.id.settings_newpwd);

        confirmPwdField = view
                .findViewById(R.id.settings_confpwd);

        saveButton = view
                .findViewById(R.id.settings_button_save);

        pushSwitch = view
                .findViewById(R.id.settings_switch_push);

        newsletterSwitch = view
                .findViewById(R.id.settings_switch_nwletter);

        profileSwitch = view
                .findViewById(R.id.settings_switch_profile);

        curriculumSwitch = view
                .findViewById(R.id.settings_switch_curriculum);

    }

    private void setCurriculumSharing(Boolean allow) {

        // The URL is read from preferences on each call, and the request has the same shape as in
        // setProfileSharing.
        String urlCurriculumAuth = prefs.getParameter("curriculumAuth");

        if (allow)
            urlCurriculumAuth += "?allow=" + "true";
        else
            urlCurriculumAuth += "?allow=" + "false";


        StringRequest requestCurriculum = new StringRequest(Request.Method.GET,
                urlCurriculumAuth, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, alertHelper.createErrorListener()) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", token);

                return params;
            }
        };

        requestQueue.add(requestCurriculum);

    }

}

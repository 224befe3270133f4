/*
 * Collects the first registration step (name, surname, email, password, birth date and gender),
 * validates it and posts it with register=false. The form values live in a Bundle that is
 * prefilled from the fragment arguments, written back when the user confirms, and passed on as the
 * arguments of the next step. The Bundle's social value picks both the endpoint and the next
 * fragment: plain sign-up moves to step 2, while social sign-up moves to step 3 with blank address
 * fields. A progress dialog stays up from confirm until the response or error handler dismisses
 * it.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.EventTracker;
import air.lovby.utils.FormValidator;
import air.lovby.utils.NetworkDialogUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RegisterStep1Fragment extends Fragment {

    private View rootView;
    private Context context;
    private EditText nameField;
    private EditText surnameField;
    private EditText emailField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText birthField;
    private RadioGroup genderGroup;
    /**
     * Set on each confirm from the checked radio button; its tag supplies the gender value that is
     * both saved and sent.
     */
    private RadioButton selectedGender;
    private ParameterRepository prefs;
    private NetworkDialogUtils dialogHelper;
    private RequestQueue requestQueue;
    /**
     * "no" means plain sign-up; any other value counts as social, both for the endpoint and for
     * the next step. An argument can overwrite it.
     */
    private String socialType = "no";
    /**
     * Replaced by the arguments Bundle when there is one, so confirmed values are written into
     * that same Bundle and handed on.
     */
    private Bundle formData;
    private StringsInitializer strings;
    private ProgressDialog progressDialog;

    /**
     * Both endpoints get register=false appended. getParams reads the live field values when
     * Volley builds the body rather than reading formData, and the retry paths call this method
     * again to resend.
     */
    private void submitRegistration () {

        String stringUrl;
        switch (socialType) {
            case "no":
                stringUrl = prefs.getParameter("registerUrl") + "/?register=false";
                break;
            default:
                stringUrl = prefs.getParameter("registerSocialUrl") + "/?register=false";
                break;
        }

        StringRequest registerRequest = new StringRequest(Request.Method.POST,
                stringUrl, registerResponseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!dialogHelper.handleError(error, progressDialog)) {
                            progressDialog.dismiss();
                            dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            submitRegistration();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            );
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String>  params = new HashMap<String, String>();
                String tokenParam = prefs.getParameter("token");
                // A stored token of "0" means no header is sent; any other value goes out as
                // authToken.
                if (!tokenParam.equals("0")) {
                    params.put("authToken", tokenParam);
                }
                return params;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", nameField.getText().toString());
                params.put("surname",  surnameField.getText().toString());
                params.put("birthDate", birthField.getText().toString());
                // Relies on the confirm handler having set selectedGender before the request is
                // queued.
                params.put("gender", selectedGender.getTag().toString());
                params.put("email", emailField.getText().toString());
                params.put("password", passwordField.getText().toString());
                return params;
            }
        };
        requestQueue.add(registerRequest);
    }
    /**
     * Sets every visible label from localized short strings by numeric key; the confirm-password
     * label joins two strings with a space.
     */
    private void bindLabels () {
        TextView registerLabel = rootView.findViewById(R.id.register_step1_title);
        TextView nameLabel = rootView.findViewById(R.id.register_step1_label_name);
        TextView surnameLabel = rootView.findViewById(R.id.register_step1_label_surname);
        TextView emailLabel = rootView.findViewById(R.id.register_step1_label_email);
        TextView passLabel = rootView.findViewById(R.id.register_step1_label_password);
        TextView passRuleLabel = rootView.findViewById(R.id.register_step1_label_passwordrule);
        TextView confpassLabel = rootView.findViewById(R.id.register_step1_label_confpassword);
        TextView dateLabel = rootView.findViewById(R.id.register_step1_label_birth);
        TextView radioMan = rootView.findViewById(R.id.radio_man);
        TextView radioWoman = rootView.findViewById(R.id.radio_woman);
        TextView confirmButton = rootView.findViewById(R.id.register_step1_confirm);

        registerLabel.setText(strings.getShortString(168));
        nameLabel.setText(strings.getShortString(145));
        surnameLabel.setText(strings.getShortString(146));
        emailLabel.setText(strings.getShortString(149));
        passLabel.setText(strings.getShortString(150));
        passRuleLabel.setText(strings.getShortString(296));
        confpassLabel.setText(strings.getShortString(160) + " " + strings.getShortString(150));
        dateLabel.setText(strings.getShortString(147));
        radioMan.setText(strings.getShortString(158));
        radioWoman.setText(strings.getShortString(159));
        confirmButton.setText(strings.getShortString(164));
    }
    /**
     * The response body is never inspected: any successful response moves to the next step, with
     * formData as its arguments. An exception while switching fragments logs a handled exception
     * and offers to resubmit.
     */
    private Response.Listener<String> registerResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                Fragment newFragment;
                FragmentManager fragmentManager;
                switch (socialType) {
                    case "no":
                        newFragment = new RegisterStep2Fragment();
                        break;
                    default:
                        // Social sign-ups go past step 2, so these address and phone keys are set
                        // to empty strings to keep them present in the Bundle.
                        formData.putString("city", "");
                        formData.putString("district", "");
                        formData.putString("address", "");
                        formData.putString("civic", "");
                        formData.putString("zipCode", "");
                        formData.putString("phone", "");
                        newFragment = new RegisterStep3Fragment();
                        break;
                }
                newFragment.setArguments(formData);
                // getFragmentManager can return null; in that case nothing is replaced, but the
                // progress dialog is still dismissed.
                fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container, newFragment);
                    transaction.commit();
                }
                progressDialog.dismiss();
            } catch (Exception e) {
                Crashlytics.logException(new Exception("Eccezione gestita: Errore nel parser della registrazione - Fragments.RegisterStep1.successListener"));
                progressDialog.dismiss();
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitRegistration();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Cancels the queued requests tagged with this fragment.
            requestQueue.cancelAll(this);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_step1, container, false);

        context = rootView.getContext();
        formData = new Bundle();

        // Needs an attached activity, because the repository is built from its Application.
        prefs = new ParameterRepository(getActivity().getApplication());
        dialogHelper = new NetworkDialogUtils(context);
        EventTracker eventTracker = new EventTracker(context, Objects.requireNonNull(getActivity()).getIntent());
        requestQueue = Volley.newRequestQueue(context);
        strings = new StringsInitializer(context);
        progressDialog = new ProgressDialog(context);

        nameField = rootView.findViewById(R.id.register_step1_name);
        surnameField = rootView.findViewById(R.id.register_step1_surname);
        emailField = rootView.findViewById(R.id.register_step1_email);
        passwordField = rootView.findViewById(R.id.register_step1_password);
        confirmPasswordField = rootView.findViewById(R.id.register_step1_confpassword);
        birthField = rootView.findViewById(R.id.register_step1_birth);
        genderGroup = rootView.findViewById(R.id.register_step1_gender);
        ImageView birthIcon = rootView.findViewById(R.id.register_step1_circ2);

        // Opens a custom date picker dialog when the birth field is tapped. Its button writes the
        // chosen date into the field and closes the dialog; nothing happens if the fragment has no
        // activity.
        birthField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dateDialogBuilder = new AlertDialog.Builder(context);
                if (getActivity() != null) {

                    final LayoutInflater inflater = getActivity().getLayoutInflater();

                    //dialog where we get the date
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_datepicker, null);
                    final DatePicker datePicker = dialogView.findViewById(R.id.register_dialog_datepicker);
                    Button pickDateButton = dialogView.findViewById(R.id.register_dialog_datepicker_button);

                    dateDialogBuilder.setView(dialogView);
                    final AlertDialog dateDialog = dateDialogBuilder.create();
                    dateDialog.show();

                    pickDateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Gives day-month-year without zero padding, adding 1 because
                            // DatePicker months start at 0. For example, 5 March 1990 gives
                            // "5-3-1990".
                            String selectedDate = String.valueOf(datePicker.getDayOfMonth()) + "-" + String.valueOf(datePicker.getMonth() + 1);
                            selectedDate = selectedDate + "-" + String.valueOf(datePicker.getYear());
                            birthField.setText(selectedDate);
                            dateDialog.dismiss();
                        }
                    });
                }
            }
        });

        //Recupero dati form se esistono già
        Bundle existingData = getArguments();
        // Restores the form from earlier step data; a missing key shows empty text, and the
        // password fields are never restored.
        if (existingData != null) {
            formData = existingData;

            //Aggiorno il form
            nameField.setText(formData.containsKey("name") ? formData.getString("name") : "");
            surnameField.setText(formData.containsKey("surname") ? formData.getString("surname") : "");
            emailField.setText(formData.containsKey("email") ? formData.getString("email") : "");
            birthField.setText(formData.containsKey("birthDate") ? formData.getString("birthDate") : "");

            if (formData.containsKey("social")) {
                socialType = formData.getString("social");
                // Social sign-ups hide the birth icon next to the date field.
                if (!socialType.equals("no")) birthIcon.setVisibility(View.GONE);

                // Only "fb" and "tw" send a tracking event; any other social value tracks nothing.
                switch (socialType) {
                    case "fb":
                        eventTracker.track("regFB0");
                        break;
                    case "tw":
                        eventTracker.track("regTW0");
                        break;
                }
            }

            // "m" or "f" checks the matching radio; any other value or a missing key checks the
            // hidden radio. None of this runs when there are no arguments.
            if (existingData.containsKey("gender") && Objects.requireNonNull(formData.getString("gender")).equals("m")) {
                RadioButton male = rootView.findViewById(R.id.radio_man);
                male.setChecked(true);
            } else if (existingData.containsKey("gender") && Objects.requireNonNull(formData.getString("gender")).equals("f")) {
                RadioButton female = rootView.findViewById(R.id.radio_woman);
                female.setChecked(true);
            } else {
                RadioButton noGender = rootView.findViewById(R.id.radio_hidden);
                noGender.setChecked(true);
            }
        }

        //Pulsanti
        Button confirmDataButton = rootView.findViewById(R.id.register_step1_confirm);
        confirmDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before validation, so every failure path below has to
                // dismiss it.
                progressDialog.setMessage(strings.getShortString(650));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                int selectedGenderId = genderGroup.getCheckedRadioButtonId();
                selectedGender = rootView.findViewById(selectedGenderId);

                // Only name, email and password get rules here; surname and birth date are not
                // validated.
                FormValidator formValidator = new FormValidator(context, rootView);
                formValidator.addRules(nameField, new String[]{"required"});
                formValidator.addRules(emailField,  new String[]{"required"});
                formValidator.addRules(passwordField, new String[]{"required", "password"});

                // A true result is treated as a failed form.
                boolean formInvalid = formValidator.validateAll();
                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();

                if (formInvalid || !password.equals(confirmPassword)) {
                    progressDialog.dismiss();
                    // A password mismatch message takes priority over any other validation
                    // failure.
                    if (!password.equals(confirmPassword)) {
                        dialogHelper.showAlert("", strings.getShortString(295), android.R.drawable.ic_dialog_alert);
                    } else {
                        dialogHelper.showAlert("", strings.getShortString(573), android.R.drawable.ic_dialog_alert);
                    }
                } else {
                    // Values are saved into formData, including the password and the social type,
                    // before submitting, so the next step receives them as its arguments.
                    formData.putString("name", nameField.getText().toString());
                    formData.putString("surname", surnameField.getText().toString());
                    formData.putString("birthDate", birthField.getText().toString());
                    formData.putString("gender", selectedGender.getTag().toString());
                    formData.putString("email", emailField.getText().toString());
                    formData.putString("password", passwordField.getText().toString());
                    formData.putString("social", socialType);
                    submitRegistration();
                }
            }
        });

        bindLabels();
        return rootView;
    }
}

/*
 * Collects the address and phone part of a multi-step registration and moves on to
 * RegisterStep3Fragment once the server accepts a POST. onCreateView builds the helpers, takes the
 * arguments Bundle from the previous step and pre-fills the six fields from it. The confirm button
 * copies the fields back into that same Bundle and calls registerUser. On a successful response,
 * successListener swaps the container to RegisterStep3Fragment and hands it the same Bundle as its
 * arguments. Network or parsing failures close the progress dialog and offer a retry that calls
 * registerUser again.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.NetworkDialogUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Every view, helper and queue field is assigned in onCreateView, so registerUser and the
 * listeners assume that method has already run.
 */
public class RegisterStep2Fragment extends Fragment {

    private ParameterRepository sessionPreferences;
    private Context context;
    private StringsInitializer stringResources;
    private NetworkDialogUtils dialogHelper;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;

    private EditText districtField;
    private EditText cityField;
    private EditText addressField;
    private EditText civicField;
    private EditText zipCodeField;
    private EditText phoneField;

    private View rootView;
    /**
     * The arguments Bundle itself, not a copy: the confirm handler writes into it and
     * successListener passes the same object on to step 3.
     */
    private Bundle registrationData;
    /**
     * Stays "no" unless the incoming Bundle has a "social" key; it is written back into the Bundle
     * on confirm so step 3 can choose its URL and invite-code field.
     */
    private String socialType = "no";

    /**
     * The response body is never read, so any successful response counts as acceptance and leads
     * to step 3.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Step 3 gets this Bundle, which by now holds both the earlier values and the
                // fields copied in by the confirm handler.
                Fragment fragment = new RegisterStep3Fragment();
                fragment.setArguments(registrationData);
                FragmentManager fragmentManager = getFragmentManager();
                // With no FragmentManager, no navigation happens, but the progress dialog is still
                // dismissed on the next line.
                if (fragmentManager != null) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.commit();
                }
                progressDialog.dismiss();
            } catch (Exception e) {
                Crashlytics.logException(new Exception("Eccezione gestita: Errore nel parser della registrazione - Fragments.RegisterStep2.successListener"));
                progressDialog.dismiss();
                // The first listener re-sends the same request with the current field values; the
                // second does nothing, which leaves the user on this form.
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
        // The query string "/?register=false" is appended to the stored "registerUrl" parameter.
        String requestUrl = sessionPreferences.getParameter("registerUrl")+"/?register=false";

        StringRequest registerRequest = new StringRequest(Request.Method.POST, requestUrl, successListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When handleError returns true it has dealt with the error, so the dismiss and
                // retry dialog below are skipped.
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
            // Form fields sent with the registration request
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<>();

                // requireNonNull makes a missing key from earlier steps throw NullPointerException
                // rather than put a null value into the form.
                params.put("name",Objects.requireNonNull(registrationData.getString("name")));
                params.put("surname",Objects.requireNonNull(registrationData.getString("surname")));
                params.put("birthDate",Objects.requireNonNull(registrationData.getString("birthDate")));
                params.put("gender",Objects.requireNonNull(registrationData.getString("gender")));
                params.put("email",Objects.requireNonNull(registrationData.getString("email")));
                params.put("password",Objects.requireNonNull(registrationData.getString("password")));
                // These six values come straight from the EditTexts when the request body is
                // built, not from the Bundle.
                params.put("city",cityField.getText().toString());
                params.put("district",districtField.getText().toString());
                params.put("address",addressField.getText().toString());
                params.put("civic",civicField.getText().toString());
                params.put("zipCode",zipCodeField.getText().toString());
                params.put("phone",phoneField.getText().toString());

                return params;
            }
        };
        // Volley delivers successListener and the error listener on the main thread, so they can
        // touch views and dialogs.
        requestQueue.add(registerRequest);
    }

    private void setupLabels() {
        // The numbers below are keys passed to StringsInitializer.getShortString; the text each
        // one returns is not defined in this class.
        StringsInitializer localStrings = new StringsInitializer(context);

        TextView titleLabel =  rootView.findViewById(R.id.register_step2_title);
        TextView cityLabel =  rootView.findViewById(R.id.register_step2_label_city);
        TextView districtLabel =  rootView.findViewById(R.id.register_step2_label_comune);
        TextView streetLabel =  rootView.findViewById(R.id.register_step2_label_address);
        TextView streetNumberLabel =  rootView.findViewById(R.id.register_step2_label_civic);
        TextView zipCodeLabel =  rootView.findViewById(R.id.register_step2_label_cap);
        TextView phoneLabel =  rootView.findViewById(R.id.register_step2_label_phone);
        TextView continueLabel =  rootView.findViewById(R.id.register_step2_confirm);

        titleLabel.setText(localStrings.getShortString(169));
        cityLabel.setText(localStrings.getShortString(154));
        districtLabel.setText(localStrings.getShortString(153));
        streetLabel.setText(localStrings.getShortString(166));
        streetNumberLabel.setText(localStrings.getShortString(167));
        zipCodeLabel.setText(localStrings.getShortString(155));
        phoneLabel.setText(localStrings.getShortString(151));
        continueLabel.setText(localStrings.getShortString(164));

    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers the case where onCreateView never ran and the queue was never
        // created.
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
        }
    }

    /**
     * Returns the live Bundle, including any values the confirm handler has already written.
     */
    public Bundle getRegistrationData() {
        return registrationData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_register_step2, container, false);
        context = rootView.getContext();
        // getActivity() is not null-checked, so this needs the fragment to be attached when the
        // view is created.
        sessionPreferences = new ParameterRepository(getActivity().getApplication());
        dialogHelper = new NetworkDialogUtils(context);
        stringResources = new StringsInitializer(context);
        // Each view creation makes a new Volley queue for this fragment.
        requestQueue = Volley.newRequestQueue(context);
        // The arguments must not be null, because the containsKey calls below dereference the
        // Bundle right away.
        registrationData = getArguments();
        progressDialog = new ProgressDialog(context);

        districtField = rootView.findViewById(R.id.register_step2_city);
        cityField = rootView.findViewById(R.id.register_step2_comune);
        addressField = rootView.findViewById(R.id.register_step2_address);
        civicField = rootView.findViewById(R.id.register_step2_civic);
        zipCodeField = rootView.findViewById(R.id.register_step2_cap);
        phoneField = rootView.findViewById(R.id.register_step2_phone);

        // Each field is pre-filled only if its key exists, so going back to this step shows the
        // values that were saved on the last confirm.
        if(registrationData.containsKey("city"))
            cityField.setText(registrationData.getString("city"));
        if(registrationData.containsKey("district"))
            districtField.setText(registrationData.getString("district"));
        if(registrationData.containsKey("address"))
            addressField.setText(registrationData.getString("address"));
        if(registrationData.containsKey("civic"))
            civicField.setText(registrationData.getString("civic"));
        if(registrationData.containsKey("zipCode"))
            zipCodeField.setText(registrationData.getString("zipCode"));
        if(registrationData.containsKey("phone"))
            phoneField.setText(registrationData.getString("phone"));

        if(registrationData.containsKey("social"))
            socialType = registrationData.getString("social");

        Button confirmButton =  rootView.findViewById(R.id.register_step2_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is made non-cancelable here and is closed only by the success path,
                // the error path or handleError.
                progressDialog.setMessage(stringResources.getShortString(650));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Saving the fields into the Bundle before sending lets step 3 and a later return
                // to this step see the same values.
                registrationData.putString("city",cityField.getText().toString());
                registrationData.putString("district",districtField.getText().toString());
                registrationData.putString("address",addressField.getText().toString());
                registrationData.putString("civic",civicField.getText().toString());
                registrationData.putString("zipCode",zipCodeField.getText().toString());
                registrationData.putString("phone",phoneField.getText().toString());
                registrationData.putString("social",socialType);
                registerUser();
            }
        });

        // Labels are set after the listeners are wired; setupLabels depends only on rootView and
        // context, which are already assigned.
        setupLabels();

        return rootView;
    }

}

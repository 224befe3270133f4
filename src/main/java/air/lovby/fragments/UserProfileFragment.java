/*
 * Shows and edits the signed-in user's profile. onCreateView inflates the layout, builds the
 * helpers and sets the label texts. Every onResume first fills the form from the user JSON cached
 * in ParameterRepository, then refreshes it with a GET to the stored details URL; a successful GET
 * overwrites that cache and refills the form. The confirm button sends the edited fields with a
 * PUT to the same URL. The image area asks for camera and storage permissions before the host
 * OptionsActivity takes a picture, which comes back through onImageSelected and is uploaded as a
 * Base64 JPEG POST. All requests share one Volley queue and carry the stored token in an authToken
 * header.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.OptionsActivity;
import air.lovby.model.User;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;
import air.lovby.utils.FormValidator;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileFragment extends Fragment {

    private Context context;
    private Activity activity;
    private NetworkDialogUtils messages;
    private ParameterRepository prefs;
    private StringsInitializer strings;
    private User user;
    /**
     * Read once from the "token" preference in initServices and sent as the authToken header on
     * every request, so a token stored later is only picked up when the view is recreated.
     */
    private String authToken;

    private EditText nameField;
    private EditText surnameField;
    private EditText emailField;
    private EditText provinceField;
    private EditText cityField;
    private EditText addressField;
    private EditText civicField;
    private EditText capField;
    private EditText phoneField;
    private EditText taxCodeField;
    private Spinner countrySpinner;
    /**
     * One-based index of the selected spinner row, kept as text because it is sent as the
     * "country" parameter; spinner position 0 becomes "1".
     */
    private String countryCode;
    private ImageView profileImageView;
    private FrameLayout imageButtonContainer;

    /**
     * Refreshed from the "detailsUserUrl" preference on every resume before the GET; the save
     * handler reads the preference again rather than using this field.
     */
    private String detailsUrl;

    private View rootView;
    /**
     * Built per view in initServices and stopped in onDestroyView, so each new view hierarchy gets
     * its own queue.
     */
    private RequestQueue requestQueue;

    public UserProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        initServices();
        bindLabels();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so coming back from the camera or the settings
        // screen reloads the profile.
        restoreUserData();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (requestQueue != null) {
            // Volley cancels only requests whose tag equals this fragment; a cancelled request
            // delivers neither its listener nor its error listener.
            requestQueue.cancelAll(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatcher threads; a recreated view gets a new queue from
        // initServices in onCreateView.
        requestQueue.stop();
    }

    private void initServices() {
        // Must run from onCreateView, after the fragment is attached, because context and activity
        // are captured here and reused by every later callback.
        context = getContext();
        activity = getActivity();
        prefs = new ParameterRepository(activity.getApplication());
        messages = new NetworkDialogUtils(context);
        new AppUtils(context);
        authToken = prefs.getParameter("token");
        strings = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);
    }

    private void restoreUserData() {
        detailsUrl = prefs.getParameter("detailsUserUrl");

        String jsonCurrentUser = prefs.getParameter("jsonUser");
        // The cached JSON is parsed only when the stored value is not "0"; otherwise the form
        // stays empty and without listeners until the GET answers, since populateForm is what
        // wires them.
        if (!jsonCurrentUser.equals("0")) {
            user = JsonParser.parseUser(jsonCurrentUser);
            populateForm(user);
        }

        // Always fetched, even when a cached copy was shown, so the server's version replaces it
        // once it arrives.
        fetchUserDetails();
    }

    private void bindLabels() {
        // Label and button texts come from StringsInitializer by numeric key, replacing whatever
        // text the layout declares.
        StringsInitializer strings = new StringsInitializer(context);
        TextView labelTitle = (TextView) rootView.findViewById(R.id.user_data_title);
        TextView labelName = (TextView) rootView.findViewById(R.id.user_label_name);
        TextView labelSurname = (TextView) rootView.findViewById(R.id.user_label_surname);
        TextView labelEmail = (TextView) rootView.findViewById(R.id.user_label_email);
        TextView labelCountry = (TextView) rootView.findViewById(R.id.user_label_country);
        TextView labelProvince = (TextView) rootView.findViewById(R.id.user_label_province);
        TextView labelCity = (TextView) rootView.findViewById(R.id.user_label_city);
        TextView labelAddress = (TextView) rootView.findViewById(R.id.user_label_address);
        TextView labelCivic = (TextView) rootView.findViewById(R.id.user_label_civic);
        TextView labelZipcode = (TextView) rootView.findViewById(R.id.user_label_zipcode);
        TextView labelPhone = (TextView) rootView.findViewById(R.id.user_label_phone);
        TextView labelTaxCode = (TextView) rootView.findViewById(R.id.user_label_codfisc);
        Button confirmBtn = (Button) rootView.findViewById(R.id.user_data_confirm);

        labelTitle.setText(strings.getShortString(622));
        labelName.setText(strings.getShortString(145));
        labelSurname.setText(strings.getShortString(146));
        labelEmail.setText(strings.getShortString(149));
        labelCountry.setText(strings.getShortString(156));
        labelProvince.setText(strings.getShortString(154));
        labelCity.setText(strings.getShortString(153));
        labelAddress.setText(strings.getShortString(152));
        labelCivic.setText(strings.getShortString(425));
        labelZipcode.setText(strings.getShortString(155));
        labelPhone.setText(strings.getShortString(151));
        labelTaxCode.setText(strings.getShortString(472));
        confirmBtn.setText(strings.getShortString(157));
    }

    /**
     * Handles the details GET. A response that parses to a User is written to "jsonUser" before
     * the form is filled, so the next restoreUserData shows it at once. A null parse leaves both
     * cache and form untouched, and any exception, including one thrown inside populateForm, is
     * only logged.
     */
    private Response.Listener<String> userResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                User user = JsonParser.parseUser(response);
                if (user == null) return;
                prefs.setParameter("jsonUser", response);
                populateForm(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the profile PUT. The progress dialog is hidden first, then the "response" field is
     * converted from HTML to plain text and shown in an alert. A body without that field throws
     * JSONException, which is logged with no alert, although the progress dialog is already gone.
     */
    private Response.Listener<String> saveResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                AppUtils.hideProgress();
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("response");
                messages.showAlert("", String.valueOf(Html.fromHtml(message)), 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The token travels in a custom authToken header rather than in the URL; failures go to the
     * listener built by NetworkDialogUtils.createErrorListener.
     */
    private void fetchUserDetails() {
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                detailsUrl,
                userResponseListener,
                messages.createErrorListener()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", authToken);

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Called with the cached user and again with each fetched one, so it looks up the views and
     * reattaches every listener each time, and the latest call wins. It also stores the user that
     * profileImageListener later reloads the picture from.
     */
    private void populateForm(User user) {
        this.user = user;

        nameField = (EditText) rootView.findViewById(R.id.user_data_name);
        surnameField = (EditText) rootView.findViewById(R.id.user_data_surname);
        emailField = (EditText) rootView.findViewById(R.id.user_data_email);
        provinceField = (EditText) rootView.findViewById(R.id.user_data_province);
        cityField = (EditText) rootView.findViewById(R.id.user_data_comune);
        addressField = (EditText) rootView.findViewById(R.id.user_data_address);
        civicField = (EditText) rootView.findViewById(R.id.user_data_civic);
        capField = (EditText) rootView.findViewById(R.id.user_data_cap);
        phoneField = (EditText) rootView.findViewById(R.id.user_data_phone);
        taxCodeField = (EditText) rootView.findViewById(R.id.user_data_codfisc);
        countrySpinner = (Spinner) rootView.findViewById(R.id.user_data_country);

        Switch noPush = (Switch) rootView.findViewById(R.id.settings_notifications);
        Switch noFb = (Switch) rootView.findViewById(R.id.settings_facebook);
        Switch noTwitter = (Switch) rootView.findViewById(R.id.settings_twitter);
        Switch noInstagram = (Switch) rootView.findViewById(R.id.settings_instagram);
        Switch noGoogle = (Switch) rootView.findViewById(R.id.settings_google);
        Switch noYoutube = (Switch) rootView.findViewById(R.id.settings_youtube);

        profileImageView = (ImageView) rootView.findViewById(R.id.user_data_image);
        imageButtonContainer = (FrameLayout) rootView.findViewById(R.id.user_data_setimage);

        // The picture URL is user.getOrigin(); the system help icon is shown while loading and
        // after a failed load.
        RequestCreator loader = Picasso.get().load(user.getOrigin());
        loader.placeholder(android.R.drawable.ic_menu_help);
        loader.error(android.R.drawable.ic_menu_help);
        loader.into(profileImageView);

        // Each field is filled from one User getter in a fixed pairing, while getParams reads the
        // fields back under its own keys, so both mappings must be changed together.
        nameField.setText(user.getApiKey());
        surnameField.setText(user.getAppVersion());
        emailField.setText(user.getDeviceId());
        provinceField.setText(user.getLastError());
        cityField.setText(user.getLocale());
        addressField.setText(user.getPushToken());
        civicField.setText(user.getSessionId());
        capField.setText(user.getEmail());
        phoneField.setText(user.getPlatform());
        taxCodeField.setText(user.getRegion());

        // When getDebugMode is false, name, surname and tax code become read-only, but their
        // current text is still sent on save.
        if (!user.getDebugMode()) {
            nameField.setEnabled(false);
            surnameField.setEnabled(false);
            taxCodeField.setEnabled(false);
        }

        // Set Country Spinner Adapter
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                context, R.array.countries, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(spinnerAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryCode = String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // getTimezone is read as a one-based row number: "3" selects row 2. A value that is not an
        // integer throws NumberFormatException out of populateForm.
        int countryIndex = Integer.parseInt(user.getTimezone()) - 1;
        countrySpinner.setSelection(countryIndex);
        // Assigned directly because the selection listener fires later, during layout; without
        // this line a save before that point would send the previous countryCode. With row 2
        // selected this gives "3".
        countryCode = String.valueOf(countrySpinner.getSelectedItemPosition() + 1);

        imageButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions must be granted. The host must be an OptionsActivity for the
                // cast to succeed; it takes the picture and later hands the bitmap to
                // onImageSelected.
                Dexter.withActivity(activity)
                        .withPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .withListener(new MultiplePermissionsListener() {
                            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    ((OptionsActivity) activity).takePicture();
                                } else {
                                    // If any permission is refused, a confirm dialog offers to
                                    // open this app's system details page, where the user can
                                    // grant them by hand; the other button has no action.
                                    messages.showConfirm("", strings.getShortString(661), 0, strings.getShortString(621), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            intent.setData(uri);
                                            context.startActivity(intent);
                                        }
                                    }, strings.getShortString(350), null);
                                }
                            }
                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // Goes straight on to the system prompt without showing an
                                // explanation first.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        Button confirmBtn = (Button) rootView.findViewById(R.id.user_data_confirm);
        // Save Info Button Click Listener
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The progress dialog opens before validation, so every branch must close it: the
                // alert branch does so directly, the PUT branch in its success or error listener.
                AppUtils.showProgress(context, "", strings.getShortString(650));

                FormValidator validator = new FormValidator(context, v);
                validator.addRules(nameField, new String[]{"required"});
                validator.addRules(surnameField, new String[]{"required"});
                validator.addRules(emailField, new String[]{"required", "email"});

                // Read from preferences at click time rather than from detailsUrl.
                final String url = prefs.getParameter("detailsUserUrl");

                if (!validator.validateAll()) {
                    // Volley reads getParams when it builds the form-encoded body, so the field
                    // values are taken at send time, not at click time.
                    StringRequest stringPostRequest = new StringRequest(
                            Request.Method.PUT,
                            url,
                            saveResponseListener,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    messages.handleError(error);
                                    AppUtils.hideProgress();
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<>();
                            params.put("authToken", authToken);

                            return params;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("name", nameField.getText().toString());
                            params.put("surname", surnameField.getText().toString());
                            params.put("email", emailField.getText().toString());
                            params.put("city", cityField.getText().toString());
                            params.put("district", provinceField.getText().toString());
                            params.put("address", addressField.getText().toString());
                            params.put("civic", civicField.getText().toString());
                            params.put("zipCode", capField.getText().toString());
                            params.put("phone", phoneField.getText().toString());
                            params.put("taxCode", taxCodeField.getText().toString());
                            // One-based, set either by the spinner listener or by the direct
                            // assignment after setSelection.
                            params.put("country", countryCode);

                            return params;
                        }
                    };

                    requestQueue.add(stringPostRequest);
                } else {
                    messages.showAlert("", strings.getShortString(573), android.R.drawable.ic_dialog_alert);
                    AppUtils.hideProgress();
                }
            }
        });
    }

    /**
     * Uploads the image picked for the profile
     */
    public void onImageSelected(Bitmap bitmap) {
        // Entry point for the host activity once a picture has been taken; it only forwards the
        // bitmap to uploadProfileImage.
        uploadProfileImage(bitmap);
    }

    /**
     * After a successful upload, the picture is reloaded from the same origin URL with memory and
     * network caches bypassed, since a cached copy at that unchanged address would show the old
     * image. noimg fills in while loading and on error.
     */
    private Response.Listener<String> profileImageListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            AppUtils.hideProgress();
            RequestCreator loader = Picasso.get().load(user.getOrigin());
            loader.placeholder(R.drawable.noimg);
            loader.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
            loader.networkPolicy(NetworkPolicy.NO_CACHE, new NetworkPolicy[0]);
            loader.error(R.drawable.noimg);
            loader.into(profileImageView);
        }
    };

    /**
     * Upload failures go to NetworkDialogUtils.handleError and close the progress dialog opened by
     * uploadProfileImage.
     */
    private Response.ErrorListener profileImageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            messages.handleError(error);
            AppUtils.hideProgress();
        }
    };

    /**
     * Upload selected image to server
     * @return Boolean
     */
    public Boolean uploadProfileImage(final Bitmap bitmap) {
        // The progress dialog stays up until profileImageListener or profileImageErrorListener
        // hides it.
        AppUtils.showProgress(context, strings.getShortString(650), strings.getShortString(651));

        // Posted to the "profileImageUrl" preference with the same authToken header as the other
        // requests.
        final String url = prefs.getParameter("profileImageUrl");

        StringRequest imageRequest = new StringRequest(
                Request.Method.POST,
                url, profileImageListener, profileImageErrorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // The work happens when Volley builds the body: the bitmap is compressed to JPEG
                // at quality 70 and Base64-encoded without line breaks into the single "data"
                // parameter. If compression throws, the error is logged and an empty form is sent.
                Map<String, String> params = new HashMap<>();

                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    params.put("data", android.util.Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };

        requestQueue.add(imageRequest);

        // Returns true as soon as the request is queued; the upload's outcome arrives only through
        // the two listeners.
        return true;
    }
}

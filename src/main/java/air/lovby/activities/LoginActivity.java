package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import signin.SocialSignIn;

/**
 * Login screen: e-mail and password go to loginUrl, whose answer holds a token or an "errore".
 * With a token it stores it and opens MainActivity. Sign-up opens RegisterActivity, plain or
 * pre-filled from a Facebook or Twitter profile.
 */
public class LoginActivity extends AppCompatActivity {

    private ParameterRepository prefs;
    private NetworkDialogUtils dialogHelper;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private StringsInitializer strings;
    private EditText emailField;
    private EditText passwordField;

    private Response.Listener<String> loginListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            progressDialog.dismiss();
            String token = JsonParser.parseToken(response);
            if (token == null) {
                // The server's own words when it sent "errore", else the generic failure text.
                String message;
                try {
                    message = new JSONObject(response).getString("errore");
                } catch (JSONException e) {
                    message = strings.getShortString(298);
                }
                dialogHelper.showAlert("", message, android.R.drawable.ic_dialog_alert);
                return;
            }
            prefs.setParameter("token", token);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("login", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    };

    private void login() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, prefs.getParameter("loginUrl"), loginListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogHelper.handleError(error, progressDialog)) return;
                progressDialog.dismiss();
                dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> login(), (dialog, which) -> {
                });
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", emailField.getText().toString());
                params.put("password", passwordField.getText().toString());
                return params;
            }
        };
        requestQueue.add(request);
    }

    /** social "no" is a plain sign-up; "fb"/"tw" carry the profile the network handed back. */
    private void register(String social, SocialSignIn.Profile profile) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("social", social);
        if (profile != null) {
            intent.putExtra("name", profile.name);
            intent.putExtra("surname", profile.surname);
            intent.putExtra("email", profile.email);
            intent.putExtra("birthDate", profile.birthDate);
            intent.putExtra("gender", profile.gender);
        }
        startActivity(intent);
    }

    private void socialSignUp(String network, String social) {
        SocialSignIn.Profile profile = SocialSignIn.signIn(network);
        if (profile != null) register(social, profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = new ParameterRepository(getApplication());
        dialogHelper = new NetworkDialogUtils(this);
        requestQueue = Volley.newRequestQueue(this);
        progressDialog = new ProgressDialog(this);
        strings = new StringsInitializer(this);
        progressDialog.setMessage(strings.getShortString(650));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(v -> login());
        findViewById(R.id.login_register).setOnClickListener(v -> register("no", null));
        findViewById(R.id.login_facebook).setOnClickListener(v -> socialSignUp(SocialSignIn.FACEBOOK, "fb"));
        findViewById(R.id.login_twitter).setOnClickListener(v -> socialSignUp(SocialSignIn.TWITTER, "tw"));
    }
}

/*
 * Lets the user enter a code, posts it to a configured endpoint and, on a valid reply, opens
 * MissionActivity for the returned mission. The confirm button shows a progress indicator and
 * builds a POST with the code as the "data" form field and the token as the authToken header, then
 * adds it to a new Volley queue. The JSON reply's "codreg" forms a mission image URL that Picasso
 * loads into a placeholder ImageView. Each image callback hides the progress and passes the id,
 * title and a drawable to MissionActivity through static setters before starting it.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;
import air.lovby.utils.NetworkDialogUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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

public class InsertCodeActivity extends AppCompatActivity {
    private Context context;
    private ParameterRepository preferences;
    private StringsInitializer strings;
    private RequestQueue requestQueue;
    private StringRequest codeRequest;
    private NetworkDialogUtils errorDialogs;
    /**
     * Read once in onCreate and sent as the authToken header of each code request.
     */
    private String token;
    /**
     * Target of the mission image load; on success its drawable is handed to MissionActivity.
     */
    private ImageView placeholderImage;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insertcode);

        context = this;
        errorDialogs = new NetworkDialogUtils(this);
        preferences = new ParameterRepository(getApplication());
        strings = new StringsInitializer(this);
        errorDialogs = new NetworkDialogUtils(context);
        // This queue is only used for cancellation; each confirm click sends its request through
        // its own queue.
        requestQueue = Volley.newRequestQueue(context);
        token = preferences.getParameter("token");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(strings.getShortString(79).toUpperCase());
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            // The toolbar background is set to white only when an action bar exists.
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        Button confirm = (Button) findViewById(R.id.insertcode_confirm);
        EditText code = (EditText) findViewById(R.id.insertcode_code);
        placeholderImage = (ImageView) findViewById(R.id.image_invisible_placeholder);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress is shown first; the error callback, both image callbacks and both
                // alert branches each hide it.
                AppUtils.showProgress(context, "", strings.getShortString(650));

                if (requestQueue != null) {
                    // The filter accepts every request, and its apply body clears codeRequest and
                    // requestQueue. Apply runs once per request in the queue, so the fields are
                    // cleared only when at least one request is present.
                    requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            codeRequest = null;
                            requestQueue = null;
                            return true;
                        }
                    });
                }

                // The code is read when the button is clicked, not when the listener is set up.
                final String text = String.valueOf(code.getText());
                final Map<String, String> params = new HashMap<>();
                params.put("data", text);

                final String url = preferences.getParameter("codeInUrl");
                // A new queue is made per click, and the retry dialog is given this same queue.
                final RequestQueue queue = Volley.newRequestQueue(context);

                codeRequest = new StringRequest(Request.Method.POST, url, responseListener, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtils.hideProgress();

                        // When handleError does not deal with the error, a retry dialog appears.
                        // Retry clicks confirm again, repeating the whole flow with a new queue;
                        // the other button closes the activity.
                        if (!errorDialogs.handleError(error))
                            errorDialogs.showRetryDialog(queue,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirm.callOnClick();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // These form fields become the POST body, holding only the entered code
                        // under "data".
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // This header map is separate from the body map of the same name and holds
                        // only the token.
                        Map<String, String> params = new HashMap<>();
                        params.put("authToken", token);
                        return params;
                    }
                };

                queue.add(codeRequest);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only for successful HTTP responses; transport errors go to the per-click error
     * listener.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String unformattedResponse) {
            try {
                // A null or empty response, like a JSONException from a missing "codreg" or a
                // malformed body, hides the progress and shows the error alert. "title" is read
                // only in the image callbacks.
                if (unformattedResponse != null && !unformattedResponse.equals("")) {
                    final JSONObject json = new JSONObject(unformattedResponse);
                    // The image URL is imageMissionsUrl + codreg + ".jpg"; for example, codreg
                    // "12" appends "12.jpg" to the configured prefix.
                    String url = new ParameterRepository(getApplication()).getParameter("imageMissionsUrl");
                    url += json.getString("codreg") + ".jpg";

                    RequestCreator requestCreator = Picasso.get().load(url);
                    requestCreator.placeholder(R.drawable.noimg);
                    requestCreator.error(R.drawable.noimg);
                    // With caching off, the mission image is downloaded on every code entry.
                    requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                    requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                    requestCreator.into(placeholderImage, new Callback() {

                        @Override
                        public void onSuccess() {
                            try {
                                AppUtils.hideProgress();

                                // The static setters run before startActivity so MissionActivity
                                // can read the id, title and header image when it starts.
                                Intent intent = new Intent(context, MissionActivity.class);
                                MissionActivity.setProgId(json.getString("codreg"));
                                MissionActivity.setMissionTitle("", json.getString("title"));
                                MissionActivity.setHeaderImage("", placeholderImage.getDrawable());
                                startActivity(intent);
                            } catch (JSONException e) {
                                // A JSON failure here is only logged to Crashlytics; the progress
                                // is already hidden and no screen opens.
                                Crashlytics.logException(new Exception("Impossibile richiamare l'activity Missione da inserimento codice. Errore gestito: " + e.getMessage()));
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            try {
                                AppUtils.hideProgress();

                                Intent intent = new Intent(context, MissionActivity.class);
                                MissionActivity.setProgId(json.getString("codreg"));
                                MissionActivity.setMissionTitle("", json.getString("title"));
                                // When the image fails to load, the mission still opens, with the
                                // noimg drawable as its header.
                                MissionActivity.setHeaderImage("", ContextCompat.getDrawable(context, R.drawable.noimg));
                                startActivity(intent);
                            } catch (JSONException e2) {
                                Crashlytics.logException(new Exception("Impossibile richiamare l'activity Missione da inserimento codice. Errore gestito: " + e2.getMessage()));
                            }
                        }
                    });
                } else {
                    // An empty or null body shows the same alert as a parsing failure.
                    AppUtils.hideProgress();
                    errorDialogs.showAlert("", strings.getShortString(298), 0);
                }

            } catch (Exception e) {
                // Any exception, including JSONException from a missing "codreg", ends with the
                // progress hidden and the error alert shown.
                e.printStackTrace();
                AppUtils.hideProgress();
                errorDialogs.showAlert("", strings.getShortString(298), 0);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // On stop, the field queue is cancelled with the same filter, which also clears the two
        // fields when any request was queued.
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    codeRequest = null;
                    requestQueue = null;
                    return true;
                }
            });
        }
    }
}

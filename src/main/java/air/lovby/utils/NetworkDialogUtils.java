/*
 * Shows alert, confirm, retry and GPS dialogs, and turns Volley errors into user messages or a
 * return to login. sendRequest posts form parameters with the stored auth token and shows the
 * shared progress dialog. On failure it hands the error to a RetryResponseListener, which calls
 * handleError and, when that returns false, showRetryDialog, whose buttons resend the same request
 * or finish the Activity. The three dialog fields are static, so every instance shares them and a
 * new dialog of a kind dismisses the one still showing. The context must be an Activity, because
 * most methods cast it.
 */
package air.lovby.utils;

import air.lovby.R;
import air.lovby.activities.LoginActivity;
import air.lovby.activities.MissionActivity;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDialogUtils {
    /**
     * Package-visible so FinishClickListener can finish this Activity.
     */
    Context context;
    /**
     * Read once in the constructor, so a token stored later is not sent by this instance.
     */
    private String authToken;
    private ParameterRepository preferences;
    private StringsInitializer localizedStrings;
    /**
     * Static slots holding the last dialog of each kind shown by any instance; each is dismissed
     * before the next one of that kind is built.
     */
    private static AlertDialog confirmDialog;
    private static AlertDialog retryDialog;
    private static AlertDialog alertDialog;
    private CrashReporter errorLogger;
    /**
     * Set by the GPS dialog's buttons.
     */
    private Boolean gpsRequested = false;
    /**
     * Package-visible so RetryResponseListener can pass it to showRetryDialog for cancelling.
     */
    RequestQueue requestQueue;

    public NetworkDialogUtils(Context context) {
        this.context = context;
        preferences = new ParameterRepository(((Activity) context).getApplication());
        AppUtils appUtils = new AppUtils(context);
        localizedStrings = new StringsInitializer(context);

        authToken = preferences.getParameter("token");

        requestQueue = Volley.newRequestQueue(context);
        errorLogger = new CrashReporter(context);
    }

    /**
     * Converts HTML text for dialog messages, and null yields an empty Spanned. From Android N the
     * legacy mode flag is used, while older versions use the three-argument form with
     * HtmlTagHandler.
     */
    @SuppressWarnings("deprecation")
    public static Spanned toSpanned(String text) {
        Spanned result = new SpannableString("");
        if (text != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(text, null, new HtmlTagHandler());
            }
        }
        return result;
    }

    // Display alerts
    public void showAlert(String title, String msg) {
        // Each shorter overload fills in no icon, no listener, an empty button text or cancelable
        // as needed, and delegates to the six-argument form.
        showAlert(title, msg, 0, null, "", true);
    }

    public void showAlert(String title, String message, int icon) {
        showAlert(title, message, icon, null, "", true);
    }

    public void showAlert(String title, String message, int icon, DialogInterface.OnClickListener ok) {
        showAlert(title, message, icon, ok, "", true);
    }

    public void showAlert(String title, String message, int icon, DialogInterface.OnClickListener ok, Boolean cancelable) {
        showAlert(title, message, icon, ok, "", cancelable);
    }

    /**
     * Opens a dialog whose positive button starts the system location settings and sets
     * gpsRequested, and whose negative button cancels the dialog and clears the flag.
     */
    public Boolean promptEnableGps() {
        gpsRequested = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.gps_needed));
        builder.setMessage(context.getString(R.string.gpsPermission));
        builder.setPositiveButton(localizedStrings.getShortString(621), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(settingsIntent);
                dialogInterface.dismiss();
                gpsRequested = true;
            }
        });
        // Falls back to the bundled string when the localized lookup returns nothing. The first
        // letter is then upper-cased and the rest lower-cased, so "cANCEL" shows as "Cancel".
        String cancelText = localizedStrings.getShortString(350);
        if (cancelText.equals(""))
            cancelText = context.getString(R.string.annulla);
        builder.setNegativeButton(cancelText.substring(0, 1).toUpperCase() + cancelText.substring(1).toLowerCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                gpsRequested = false;
            }
        });
        builder.show();
        return gpsRequested;
    }

    public void showAlert(String title, String msg, int icon, String positiveButtonText, DialogInterface.OnClickListener ok) {
        showAlert(title, msg, icon, ok, positiveButtonText, true);
    }

    public void showAlert(String title, String message, int icon, DialogInterface.OnClickListener ok, String positiveButtonText, Boolean cancelable) {
        // Check if activity exists before spawn the alert
        if (context != null && !((Activity) context).isFinishing()) {
            // A failed dismiss, for example when the old dialog's Activity is gone, is reported,
            // and the new dialog is still built.
            if (alertDialog != null && alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                } catch (Exception ex) {
                    errorLogger.reportException("Eccezione gestita: Impossibile dismettere alertDialog poichè la sua activity non è più gestita - Utility.Showalert", ex);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setIconAttribute(android.R.attr.alertDialogIcon);
            builder.setTitle(title);
            // Messages go through toSpanned, so HTML markup in them is rendered.
            builder.setMessage(toSpanned(message));
            builder.setCancelable(cancelable);
            builder.setIcon(icon);

            // An empty button text falls back to the bundled OK string, and a null ok listener
            // leaves the button only closing the dialog.
            if (positiveButtonText.equals(""))
                positiveButtonText = context.getString(R.string.ok);
            builder.setPositiveButton(positiveButtonText, ok);

            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Works like showAlert but with two buttons and the confirmDialog slot, and it is always
     * cancelable.
     */
    public void showConfirm(String title, String msg, int icon, String yesText, DialogInterface.OnClickListener yes, String noText, DialogInterface.OnClickListener no) {
        // Check if activity exists before spawn the alert
        if (context != null && !((Activity) context).isFinishing()) {
            if (confirmDialog != null && confirmDialog.isShowing()) {
                try {
                    confirmDialog.dismiss();
                } catch (Exception ex) {
                    errorLogger.reportException("Eccezione gestita: Impossibile dismettere confirmDialog poichè la sua activity non è più gestita - Utility.ConfirmDialog", ex);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setIconAttribute(android.R.attr.alertDialogIcon);

            builder.setTitle(title);
            builder.setMessage(toSpanned(msg));
            builder.setCancelable(true);
            builder.setIcon(icon);

            builder.setPositiveButton(yesText, yes);

            builder.setNegativeButton(noText, no);

            confirmDialog = builder.create();
            confirmDialog.show();

            // Links in the HTML message become tappable. The message view may not be found, and
            // any exception here is only printed.
            try {
                // Make the textview clickable. Must be called after show()
                TextView msgTxt = (TextView) confirmDialog.findViewById(android.R.id.message);
                if (msgTxt != null)
                    msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    // Display dialog to retry the query or to abandon the process
    public void showRetryDialog(RequestQueue queue, DialogInterface.OnClickListener onRetry, DialogInterface.OnClickListener onFinish) {
        // Check if activity exists before spawn the alert
        if (!((Activity) context).isFinishing()) {
            // Cancels requests in the queue tagged with this context before offering the retry.
            if (queue != null) {
                queue.cancelAll(context);
            }

            // Each text uses the localized string when it is non-empty, otherwise the bundled
            // resource.
            String msg = localizedStrings.getShortString(298).equals("") ? context.getString(R.string.connection_message_noconn) : localizedStrings.getShortString(298);
            String retryText = localizedStrings.getShortString(648).equals("") ? context.getString(R.string.riprova) : localizedStrings.getShortString(648);
            String abandonText = localizedStrings.getShortString(649).equals("") ? context.getString(R.string.abbandona) : localizedStrings.getShortString(649);

            if (retryDialog != null && retryDialog.isShowing()) {
                try {
                    retryDialog.dismiss();
                } catch (Exception ex) {
                    errorLogger.reportException("Eccezione gestita: Impossibile dismettere retryDialog poichè la sua activity non è più gestita - Utility.RetryDialog", ex);
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setIconAttribute(android.R.attr.alertDialogIcon);

            builder.setMessage(msg);
            builder.setCancelable(true);
            // The retry dialog has no title and no icon.
            builder.setIcon(0);

            builder.setPositiveButton(retryText, onRetry);
            builder.setNegativeButton(abandonText, onFinish);

            retryDialog = builder.create();
            retryDialog.show();
        }
    }

    /**
     * Looks the package up by name, and NameNotFoundException means it is not installed.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks every field without stopping early, and an empty array returns true.
     */
    public boolean areFieldsFilled(EditText[] fields) {
        boolean flag = true;
        for (EditText field : fields) {
            String value = field.getText().toString();
            if (value.length() <= 0) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Success handler for sendRequest that closes the progress dialog and shows a localized
     * confirmation; a failure while showing it is logged instead of thrown.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                AppUtils.hideProgress();
                showAlert("", localizedStrings.getShortString(614), 0);
            } catch (Exception ex) {
                Crashlytics.logException(new Exception("Eccezione gestita: Errore visualizzazione alert - Utility.successSubmitListener"));
            }
        }
    };

    /**
     * The returned listener shows a generic localized connection message for errors that
     * handleError leaves unhandled, unless the Activity is finishing.
     */
    public Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!handleError(error)) {
                    if (!((Activity) context).isFinishing())
                        showAlert("", localizedStrings.getShortString(298), 0);
                }
            }
        };
    }

    public Boolean handleError(VolleyError error) {
        return handleError(error, null);
    }

    /**
     * Returns true when it has already reacted, by showing a message or sending the user to login.
     * It returns false when the caller should react: for a connection failure other than the
     * specific authentication IOException, and for status codes other than 401, 400, 500 and 415.
     * The optional dialog is dismissed only when a response is present.
     */
    public Boolean handleError(VolleyError error, ProgressDialog dialog) {
        NetworkResponse response = error.networkResponse;

        if (error instanceof NoConnectionError || response == null) {
            String exceptionMsg = error.getMessage();
            // This message from the HTTP stack is treated like an expired token: the stored token
            // is reset, LoginActivity opens with resetToken 0 and deadToken 1, and this Activity
            // finishes.
            if (exceptionMsg != null && exceptionMsg.equals("java.io.IOException: No authentication challenges found")) {
                Crashlytics.logException(new Exception("Risposta fallita dal server. - Utility.ParseErrorListener - Errore Gestito 500 con messaggio java.io.IOException: No authentication challenges found"));
                preferences.setParameter("token", "0");
                Intent intent = new Intent(context, LoginActivity.class);
                Bundle b = new Bundle();
                b.putInt("resetToken", 0);
                b.putInt("deadToken", 1);
                intent.putExtras(b);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else {
                Crashlytics.logException(new Exception("Risposta fallita dal server. - Utility.ParseErrorListener - Errore di Timeout generico Gestito."));
                return false;
            }
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            int statusCode = response.statusCode;
            // Catch errors if authentication fails, data is missing or the authentication token is expired
            if (statusCode == 401) {
                // Follows the same logout path as the authentication IOException above.
                preferences.setParameter("token", "0");
                Intent intent = new Intent(context, LoginActivity.class);
                Bundle b = new Bundle();
                b.putInt("resetToken", 0);
                b.putInt("deadToken", 1);
                intent.putExtras(b);
                context.startActivity(intent);
                ((Activity) context).finish();
            } else if (statusCode == 400) {
                try {
                    // The body must be a JSON object with a "Message" string; otherwise getString
                    // throws and the catch shows the generic localized error.
                    String bodyResponse = new String(response.data);
                    final JSONObject errorBody = new JSONObject(bodyResponse);

                    // Server responded with an exception that contains a message
                    final String msg = errorBody.getString("Message");

                    // Server responded with an exception and send the model state errors
                    if (errorBody.has("ModelState")) {
                        // ModelState is read as an object whose values are arrays of messages.
                        // Every message is appended with a "- " prefix in the order the keys come
                        // back, and a value that is not an array is skipped.
                        String modelState = errorBody.getString("ModelState");
                        JSONObject json = new JSONObject(modelState);

                        Iterator<?> keys = json.keys();
                        StringBuilder errorMsg = new StringBuilder();

                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            try {
                                JSONArray value = new JSONArray(json.getString(key));
                                for (int i = 0; i < value.length(); i++) {
                                    errorMsg.append("- ").append(value.get(i)).append("");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (!((Activity) context).isFinishing()) {
                                AppUtils.hideProgress();
                                // String.valueOf turns the Spanned back into plain text, and
                                // showAlert then parses that text again as HTML.
                                showAlert("", String.valueOf(toSpanned(errorMsg.toString())), android.R.drawable.ic_dialog_alert);
                            }
                        } catch (Exception ex) {
                            AppUtils.hideProgress();
                            Crashlytics.logException(new Exception("Eccezione intercettata. - Utility.ParseErrorListener - Messaggio:" + ex.getMessage()));
                        }
                    } else {
                        try {
                            if (!((Activity) context).isFinishing()) {
                                final Activity activity = (Activity) context;
                                AppUtils.hideProgress();
                                // In a MissionActivity, the OK button also finishes that Activity.
                                if (activity instanceof MissionActivity) {
                                    showAlert("", String.valueOf(toSpanned(msg)), android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int unused) {
                                            activity.finish();
                                        }
                                    });
                                } else {
                                    showAlert("", String.valueOf(toSpanned(msg)), android.R.drawable.ic_dialog_alert);
                                }
                            }
                        } catch (Exception ex) {
                            AppUtils.hideProgress();
                            Crashlytics.logException(new Exception("Eccezione intercettata. - Utility.ParseErrorListener - Messaggio:" + ex.getMessage()));
                        }
                    }
                } catch (JSONException e) {
                    if (!((Activity) context).isFinishing()) {
                        AppUtils.hideProgress();
                        showAlert("", localizedStrings.getShortString(523), android.R.drawable.ic_dialog_alert);
                    }
                    e.printStackTrace();
                }

            } else if (statusCode == 500) {
                try {
                    // A 500 body is read the same way, but only its Message is shown. A parse
                    // failure shows the generic error and is logged.
                    String bodyResponse = new String(response.data);
                    final JSONObject errorBody = new JSONObject(bodyResponse);

                    // Server responded with an exception that contains a message
                    final String msg = errorBody.getString("Message");
                    if (!((Activity) context).isFinishing()) {
                        showAlert("", String.valueOf(toSpanned(msg)), android.R.drawable.ic_dialog_alert);
                    }

                } catch (JSONException e) {
                    if (!((Activity) context).isFinishing()) {
                        AppUtils.hideProgress();
                        showAlert("", localizedStrings.getShortString(523), android.R.drawable.ic_dialog_alert);
                    }
                    Crashlytics.logException(new Exception("Eccezione intercettata. - Utility.ParseErrorListener - Messaggio:" + e.getMessage()));
                } catch (Exception ex) {
                    Crashlytics.logException(new Exception("Eccezione intercettata. - Utility.ParseErrorListener - Messaggio:" + ex.getMessage()));
                }
            } else if (statusCode == 415) {
                try {
                    if (!((Activity) context).isFinishing()) {
                        // A 415 status shows a fixed localized message without reading the body.
                        showAlert("", localizedStrings.getShortString(341), android.R.drawable.ic_dialog_alert);
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(new Exception("Eccezione intercettata. - Utility.ParseErrorListener - Messaggio:" + ex.getMessage()));
                }
            } else {
                // Other status codes are left to the caller.
                return false;
            }
        }
        return true;
    }

    public void sendRequest(final Map<String, String> params, String url) {
        // The stored base address is prefixed to url. The progress dialog is shown before
        // enqueueing, and RetryResponseListener keeps params and url so a retry resends the same
        // request.
        String fullUrl = preferences.getParameter("") + url;

        AppUtils.showProgress(context, "", localizedStrings.getShortString(650));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, fullUrl, successListener, new RetryResponseListener(this, params, url)) {
            /** Passing some request headers * */
            @Override
            public Map<String, String> getHeaders() {
                // A new header map per request carries the token read at construction.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these parameters as the POST form body.
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    //Useful when you create a new view with a dynamic layout
    public int assignNewViewId(View view) {
        // View.generateViewId returns an id that does not clash with the build's resource ids.
        int idz = View.generateViewId();
        view.setId(idz);
        return idz;
    }
}

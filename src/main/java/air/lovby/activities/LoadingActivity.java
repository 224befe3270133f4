/*
 * Runs the app's startup loading sequence as a chain of Volley requests, each started by the
 * previous step's success listener. It asks for the remote strings version. If that is newer than
 * the stored one, it downloads short strings, then long strings, then countries, and then saves
 * the new version. Next a worker thread reads the advertising ID and decides whether a stored
 * token can be used. With a usable token it loads user details and pop-ups. Finally it opens the
 * main, registration or login screen. Each failure offers a retry dialog or closes the activity,
 * and the steps share the token, user and version fields.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.User;
import air.lovby.model.CountryInitializer;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends AppCompatActivity {
    /**
     * Both fields are set to this activity in onCreate, so the anonymous listeners and
     * goToNextScreen can start activities and finish through them.
     */
    public Context context;
    public Activity activity;
    protected NetworkDialogUtils dialogHelper;
    protected ParameterRepository preferenceStore;
    private CrashReporter errorLogger;
    private RequestQueue requestQueue;

    /**
     * Session token read from the parameter store in onCreate; "0" or "" means no usable session,
     * and googleAidThread forces it to "0" when no advertising ID is available, which later sends
     * the flow to the login screen.
     */
    private String token;
    private User user;
    /**
     * Written by googleAidThread on its worker thread and read later in goToNextScreen to fill the
     * "hasGoogleAID" extra and preference for the login screen.
     */
    private Boolean hasGoogleAid = false;
    private SharedPreferences sharedPreferences;

    /**
     * The local version comes from the stored "stringsVersion"; the remote one is kept from the
     * version response until countryListener saves it, so the stored version only moves forward
     * after every download has been applied.
     */
    private int localStringsVersion, remoteStringsVersion;
    private String shortStringsUrl, longStringsUrl, countryUrl, stringsVersionUrl;
    private StringsInitializer localStore;

    /**
     * Handles the user details response: the parsed user and its raw JSON are kept before the
     * pop-ups step, because goToNextScreen relies on user being non-null to choose the main or
     * registration screen.
     */
    private Response.Listener<String> userDetailsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                user = JsonParser.parseUser(response);
                preferenceStore.setParameter("jsonUser", response);
                loadPopUps();
            } catch (Exception e) {
                // Any parse or storage failure lands here; choosing retry reruns loadUserDetails
                // with the same token, while the other button closes the activity.
                errorLogger.reportException("Eccezione gestita: Errore nel parser dell'utente - LoadingActivity.successUserListener", e);
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadUserDetails();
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
     * Stores the pop-up list under "jsonPopUps" and then always continues to goToNextScreen on
     * success, whether or not any pop-ups came back.
     */
    private Response.Listener<String> popUpsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // An empty body is treated as "no pop-ups" and stored as an empty string rather
                // than parsed, since new JSONObject("") would throw.
                if (!response.equals("")) {
                    JSONObject json = new JSONObject(response);

                    // getString returns the "popups" value as text, which is parsed again as an
                    // array, so a value that is not a JSON array fails here and shows the retry
                    // dialog.
                    JSONArray jArray = new JSONArray(json.getString("popups"));

                    preferenceStore.setParameter("jsonPopUps", jArray.toString());
                } else {
                    preferenceStore.setParameter("jsonPopUps", response);
                }
                goToNextScreen();
            } catch (Exception e) {
                errorLogger.reportException("Eccezione gestita: Errore nel parser dell'utente - LoadingActivity.successUserListener", e);
                // Retry goes back to loadUserDetails, which on success fetches the pop-ups again,
                // so the user is parsed and stored a second time.
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadUserDetails();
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

    // Reads the advertising ID off the main thread, then loads the user details.
    Thread googleAidThread = new Thread() {
        // Runs on the worker thread because getAdvertisingIdInfo blocks and must not run on the
        // main thread; loadUserDetails is then called from this worker thread, not from the main
        // thread.
        @Override
        public void run() {
            // Stays null when Play services are missing, the lookup throws, or the info has no ID;
            // every null case takes the no-ad-ID branch below.
            String googleAid = null;
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | IOException e) {
                // Marks the ID as unavailable in the store, which also makes the check below
                // choose the token-reset branch.
                preferenceStore.setParameter("googleAID", "0");
            }

            if (adInfo != null) {
                try {
                    googleAid = adInfo.getId();
                } catch (NullPointerException e) {
                    preferenceStore.setParameter("googleAID", "0");
                }
            }

            // The reset branch is taken when the stored ID is "0" or the fresh ID is null or "0".
            // Example: a stored "0" from an earlier run with a fresh valid ID still takes this
            // branch, so the token becomes "0", the new ID is saved, hasGoogleAid is true, and the
            // login screen opens.
            if (preferenceStore.getParameter("googleAID").equals("0") || (googleAid != null) && (googleAid.equals("0")) || googleAid == null) {
                // A "0" token makes loadUserDetails skip the network and go straight to
                // goToNextScreen, which then opens the login screen.
                token = "0";
                preferenceStore.setParameter("token", "0");
                if (googleAid != null && !googleAid.equals("0")) {
                    preferenceStore.setParameter("googleAID", googleAid);
                    hasGoogleAid = true;
                } else {
                    preferenceStore.setParameter("googleAID", "0");
                    hasGoogleAid = false;
                }

                // With the token now "0", this call never sends a request; it only reaches
                // goToNextScreen.
                loadUserDetails();

            } else {
                preferenceStore.setParameter("googleAID", googleAid);
                hasGoogleAid = true;
                loadUserDetails();
            }
        }
    };


    /**
     * Handles the short strings download: an empty body is reported and offers a retry, while a
     * non-empty one is saved, applied, and followed by the long strings request.
     */
    private Response.Listener<String> shortStringsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                if (response.equals("")) {
                    errorLogger.report("Eccezione gestita: Contenuto nullo nel download delle stringhe corte - LoginActivity.successStringListener");
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadShortStrings();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    // Saved before initializeShortStrings runs, so if initialization throws, the
                    // downloaded text is already stored and the catch below offers a retry of this
                    // download.
                    preferenceStore.setParameter("jsonStrings", response);
                    localStore.initializeShortStrings();
                    loadLongStrings();
                }
            } catch (Exception e) {
                errorLogger.reportException("Eccezione gestita: Errore nel parser delle stringhe corte - LoginActivity.successStringListener", e);
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadShortStrings();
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
     * Decides whether strings must be downloaded again by comparing the server version with the
     * one stored on the device.
     */
    private Response.Listener<String> stringsVersionListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Expects a JSON array whose first object holds an integer "valore"; an empty
                // array, a missing key or a non-integer value throws JSONException and shows the
                // retry dialog.
                JSONArray json = new JSONArray(response);
                JSONObject jsonVersion = json.getJSONObject(0);
                remoteStringsVersion = jsonVersion.getInt("valore");

                // Example: local 3 and remote 4 runs the full short, long and country download
                // chain; remote 3 or lower skips straight to reading the advertising ID.
                if (remoteStringsVersion > localStringsVersion) {
                    loadShortStrings();
                } else {
                    // A Java Thread can be started only once, so on a given activity instance
                    // googleAidThread must be reached through only one of its two start calls
                    // (here or in countryListener).
                    googleAidThread.start();
                }
            } catch (JSONException e) {
                errorLogger.reportException("Eccezione gestita: Errore nel parser della versione stringhe - LoadingActivity.successStringVersionListener", e);
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadStringsVersion();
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
     * Last download step: saves and applies the country list, records the new strings version, and
     * then hands control to googleAidThread.
     */
    private Response.Listener<String> countryListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // An empty country body is logged as a report rather than an exception and offers
                // to download the countries again.
                if (response.equals("")) {
                    errorLogger.report("Eccezione gestita: Contenuto nullo nel download dei paesi - LoadingActivity.successCountryListener");
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadCountries();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    preferenceStore.setParameter("jsonCountry", response);

                    // Countries are initialized after "jsonCountry" is saved, and the chain moves
                    // on only if both succeed. The new strings version is saved only then, once
                    // every download has finished.
                    new CountryInitializer(context).initialize();
                    preferenceStore.setParameter("stringsVersion", String.valueOf(remoteStringsVersion));
                    googleAidThread.start();
                }
            } catch (Exception e) {
                errorLogger.reportException("Eccezione gestita: Errore nel parser dei paesi - LoadingActivity.successCountryListener", e);
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadCountries();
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
     * Handles the long strings download in the same way as the short strings, then moves on to the
     * country list.
     */
    private Response.Listener<String> longStringsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                if (response.equals("")) {
                    errorLogger.report("Eccezione gestita: Contenuto nullo nel download delle stringhe lunghe - LoadingActivity.successLongStringListener");
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadLongStrings();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                } else {
                    // Stored before initializeLongStrings runs, so an initialization failure
                    // leaves the text saved and shows the retry dialog from the catch block.
                    preferenceStore.setParameter("jsonLongStrings", response);


                    localStore.initializeLongStrings();
                    loadCountries();
                }
            } catch (Exception e) {
                errorLogger.reportException("Eccezione gestita: Errore nel parser delle stringhe lunghe - LoadingActivity.successLongStringListener", e);
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadLongStrings();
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
     * Fetches pop-up data only when a usable token exists; with a "0" or empty token it goes
     * straight to goToNextScreen.
     */
    private void loadPopUps() {
        if (!token.equals("0") && !token.equals("")) {
            // The pop-up address comes from the parameter store rather than a field, so it is read
            // again at the moment of each call, including retries.
            String address = preferenceStore.getParameter("popupLegalUrl");

            StringRequest popUpsRequest = new StringRequest(Request.Method.GET, address, popUpsListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The retry dialog appears only when handleError returns false; when it
                    // returns true, nothing more is done here and the chain stops at this step.
                    if (!dialogHelper.handleError(error)) {
                        dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadPopUps();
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
                // Sends the session token as an "authToken" header; the value is read when Volley
                // builds the request, so it is the token current at that moment.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("authToken", token);

                    return params;
                }
            };

            requestQueue.add(popUpsRequest);
        } else {
            goToNextScreen();
        }
    }

    /**
     * First network step, started from onCreate; its listener decides between the download chain
     * and the advertising ID thread.
     */
    private void loadStringsVersion() {
        StringRequest detailsStringsVersionRequest = new StringRequest(Request.Method.GET, stringsVersionUrl, stringsVersionListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!dialogHelper.handleError(error)) {
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadStringsVersion();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        });
        requestQueue.add(detailsStringsVersionRequest);
    }

    /**
     * Loads the signed-in user's details with the token as the "authToken" header; with no usable
     * token it skips the request and opens the next screen, which then falls through to the login
     * screen because user stays null.
     */
    private void loadUserDetails() {
        if (!token.equals("0") && !token.equals("")) {
            String address = preferenceStore.getParameter("detailsUserUrl");

            StringRequest detailsUserRequest = new StringRequest(Request.Method.GET, address, userDetailsListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!dialogHelper.handleError(error)) {
                        dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadUserDetails();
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
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();

                    params.put("authToken", token);

                    return params;
                }
            };

            requestQueue.add(detailsUserRequest);
        } else {
            goToNextScreen();
        }
    }

    /**
     * Requests the country list from the address read in onCreate; success continues in
     * countryListener.
     */
    private void loadCountries() {
        StringRequest detailsCountriesRequest = new StringRequest(Request.Method.GET, countryUrl, countryListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!dialogHelper.handleError(error)) {
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry after a network error here restarts from loadShortStrings, so
                            // the short and long strings are downloaded again before the
                            // countries.
                            loadShortStrings();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        });
        requestQueue.add(detailsCountriesRequest);
    }


    /**
     * Requests the long strings; on a network error, retry also restarts from the short strings
     * download.
     */
    private void loadLongStrings() {
        StringRequest detailsLongStringsRequest = new StringRequest(Request.Method.GET, longStringsUrl, longStringsListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!dialogHelper.handleError(error)) {
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadShortStrings();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        });
        requestQueue.add(detailsLongStringsRequest);
    }

    /**
     * Starts the string download chain; it is called when the remote version is newer, and it is
     * also the retry target for network errors in the later download steps.
     */
    private void loadShortStrings() {
        StringRequest detailsShortStringsRequest = new StringRequest(Request.Method.GET, shortStringsUrl, shortStringsListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!dialogHelper.handleError(error)) {
                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadShortStrings();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        });
        requestQueue.add(detailsShortStringsRequest);
    }

    /**
     * Chooses the next screen from the user and token. Example: a user with notifications on and a
     * token "abc" opens MainActivity with login=1; the same user with notifications off opens
     * RegisterActivity with social=yes; no user, or a token of "0" or "", opens LoginActivity.
     */
    private void goToNextScreen() {
        if (user != null && user.getNotificationsOn() && !token.equals("0") && !token.equals("")) {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle b = new Bundle();

            b.putInt("login", 1);
            intent.putExtras(b);

            context.startActivity(intent);
            activity.finish();
        } else {
            if (user != null && !user.getNotificationsOn() && !token.equals("0") && !token.equals("")) {
                Intent intent = new Intent(context, RegisterActivity.class);
                intent.putExtra("social", "yes");

                // On API levels below Lollipop, a fade transition is requested before the
                // registration screen is started.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                // The ad ID flag is passed both as an intent extra and as a default shared
                // preference, so it is available to the login screen and to later reads of the
                // preferences.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Bundle b = new Bundle();
                if (hasGoogleAid) {
                    b.putString("hasGoogleAID", "true");
                    editor.putString("hasGoogleAID", "true");
                } else {
                    b.putString("hasGoogleAID", "false");
                    editor.putString("hasGoogleAID", "false");
                }
                // commit writes synchronously, so the flag is on disk before the login screen
                // starts.
                editor.commit();
                intent.putExtras(b);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so it applies to the inflated
        // layout.
        setTheme(R.style.AppTheme_NoActionBar);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        context = this;
        activity = this;
        dialogHelper = new NetworkDialogUtils(this);

        preferenceStore = new ParameterRepository(getApplication());
        errorLogger = new CrashReporter(context);

        requestQueue = Volley.newRequestQueue(context);

        token = preferenceStore.getParameter("token");
        countryUrl = preferenceStore.getParameter("countryUrl");
        shortStringsUrl = preferenceStore.getParameter("shortStringsUrl");
        longStringsUrl = preferenceStore.getParameter("longStringsUrl");
        stringsVersionUrl = preferenceStore.getParameter("stringsVersionUrl");
        // The stored "stringsVersion" must hold a decimal integer; anything else makes parseInt
        // throw and onCreate fail before any request is sent.
        localStringsVersion = Integer.parseInt(preferenceStore.getParameter("stringsVersion"));

        localStore = new StringsInitializer(context);

        // Subscribes this device to the app's push topic on every launch of this screen,
        // independently of the loading chain.
        FirebaseMessaging.getInstance().subscribeToTopic("LovBYApp");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String deviceId = sharedPreferences.getString("deviceId", "0");

        // A "0" device ID means none has been saved yet; the Firebase instance ID is fetched
        // asynchronously and saved only on success, and the loading chain below does not wait for
        // it.
        if (deviceId != null && deviceId.equals("0")) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    // The listener was registered with the activity, so it is removed if the
                    // activity stops before the token arrives, and no ID is saved in that case.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("deviceId", instanceIdResult.getToken());
                    editor.commit();
                }
            });
        }

        // Starts the loading chain; every later step is triggered from a listener or from
        // googleAidThread.
        loadStringsVersion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further responses are delivered to this destroyed
        // activity.
        requestQueue.stop();
    }
}

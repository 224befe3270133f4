/*
 * Shows a paged, pull-to-refresh list of missions loaded with Volley, and keeps the user's
 * Facebook token in step with the server. onCreateView sets up services, Facebook callbacks and
 * views. Every onResume replaces the request queue, fetches user details, checks the token unless
 * a login is pending, and loads page 1. That response replaces the shared static list and rebuilds
 * the adapter, while pages asked for by the scroll listener are appended. A token check answered
 * with 400 starts an SDK refresh through TokenRefreshCallback, and a 401 starts a new login; both
 * end in fetchGraphProfile and sendFacebookToken.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.MainActivity;
import air.lovby.activities.MissionActivity;
import air.lovby.activities.OldMissionActivity;
import air.lovby.activities.WebViewActivity;
import air.lovby.adapter.MissionsAdapter;
import air.lovby.model.User;
import air.lovby.model.MissionData;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.utils.ScreenTracker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.ProfileTracker;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance of this fragment. A page-1 response replaces it.
     * Later pages are added to it with addAll before notifyDataSetChanged, and the card click
     * handler reads it by list index.
     */
    private static List<MissionData> missions;
    private ParameterRepository prefs;
    private Context context;
    private Activity activity;
    private NetworkDialogUtils dialogHelper;
    private StringsInitializer resourceHelper;
    User userSession;
    private MissionsAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private RequestQueue requestQueue;
    /**
     * The request built last; each request method overwrites it, and onStop sets it to null while
     * cancelling.
     */
    private com.android.volley.toolbox.StringRequest currentRequest;
    private ProgressBar progressBar;
    private TextView progressText;
    private ScreenTracker analytics;
    private String listUrl;
    private String authToken;
    /**
     * False means the next page response replaces the list and rebuilds the adapter; true means it
     * is appended. It stays true after an appended page and is cleared only by refresh, onResume() and
     * failures.
     */
    private Boolean loadingMore = false;
    private Boolean loading;
    private ProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * List index of the last tapped card, which is the adapter position minus one.
     */
    private int selectedPosition;

    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    /**
     * Package-private so TokenRefreshCallback can replace it. It is set by a successful login or
     * SDK refresh and is read by sendFacebookToken and fetchGraphProfile.
     */
    AccessToken accessToken;
    private Profile profile;
    /**
     * Chooses the endpoint in sendFacebookToken: false posts to connectFB, true to
     * refreshFBTokenUrl. TokenRefreshCallback sets it, and a successful post or token check clears
     * it.
     */
    Boolean refreshingToken = false;
    /**
     * Set once startFacebookLogin has run, so onResume() stops re-checking the token while that login is
     * pending. A successful token check clears it.
     */
    private Boolean facebookLoginPending = false;

    /**
     * Passed to startActivityForResult for mission screens; onActivityResult reads results with
     * this code for the connectSocial extra.
     */
    private int missionRequestCode = 99;
    /**
     * Used through activity.startActivityForResult, so the WebView result goes to the host
     * activity rather than to this fragment.
     */
    private int webViewRequestCode = 42;


    public MissionsFragment() {
    }

    /**
     * Needs rootView already inflated. The progress bar starts visible and stays so until the
     * first page response hides it, and this fragment becomes the swipe-to-refresh listener.
     */
    private void initViews() {

        progressBar = (ProgressBar)rootView.findViewById(R.id.missions_progress);
        progressBar.setVisibility(View.VISIBLE);

        progressText =(TextView)rootView.findViewById(R.id.missions_progress_text);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
    }

    /**
     * Posts the Facebook token, user id and names to the server. Needs accessToken and profile
     * set; fetchGraphProfile sets profile just before it leads here. refreshSuccessListener and
     * refreshErrorListener take the result.
     */
    private void sendFacebookToken() {

        String url;
        if(!refreshingToken) {
            url = prefs.getParameter("connectFB");
        }else{
            url = prefs.getParameter("refreshFBTokenUrl");
            // Used only as an attribute of the analytics event below.
            String userToken = userSession.getBaseUrl();

            //LOG ANALYTICS
            Answers crashlytics = Answers.getInstance();
            CustomEvent mAnalytics = new CustomEvent("Facebook Token");
            mAnalytics.putCustomAttribute("Send New fbToken userToken", userToken);
            crashlytics.logCustom(mAnalytics);
        }

        // POST request
        currentRequest = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, refreshSuccessListener, refreshErrorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                String fbToken = accessToken.getToken();
                String fbId = accessToken.getUserId();
                Map<String, String> body = new HashMap<>();
                body.put("fbtoken", fbToken);
                body.put("fbid", fbId);
                body.put("name", profile.getFirstName());
                body.put("surname", profile.getLastName());
                return body;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * Asks the server whether the stored Facebook token is still valid. Success clears both the
     * refreshing and the pending-login flags; errors are handled by status code below.
     */
    private void refreshFacebookToken(){

        final String url = prefs.getParameter("refreshFBTokenUrl");

        // GET request
        currentRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, response -> {
            refreshingToken = false;
            facebookLoginPending = false;
            Log.i("MISSIONS_APP", "Token Successs");

        }, error -> {

            NetworkResponse response = error.networkResponse;

            // 400: refresh the Facebook token, 401: log in to Facebook again
            if(response!=null) {
                // Other status codes, and errors that carry no network response, are ignored here.
                switch (response.statusCode) {
                    case 400:

                        String userToken = userSession.getBaseUrl();

                        //LOG ANALYTICS
                        Answers crashlytics = Answers.getInstance();
                        CustomEvent mAnalytics = new CustomEvent("Facebook Token");
                        mAnalytics.putCustomAttribute("Start Refresh userToken", userToken);
                        crashlytics.logCustom(mAnalytics);

                        // Inside this lambda, this is the fragment itself, which the callback
                        // needs to reach its fields and methods.
                        AccessToken.refreshCurrentAccessTokenAsync(new TokenRefreshCallback(this));
                        break;

                    case 401:
                        startFacebookLogin();
                        break;
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
        };

        // 5000 ms timeout, zero retries and backoff multiplier 1, so the check is tried exactly
        // once.
        currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 0, 1));

        requestQueue.add(currentRequest);
    }

    /**
     * Package-private so TokenRefreshCallback can fall back to it. The login starts only when the
     * user presses the alert's button, and onActivityResult forwards the login request code to
     * callbackManager.
     */
    final void startFacebookLogin() {

        // Stops the next onResume() from starting another token check while the user is logging in again.
        facebookLoginPending = true;
        ((MainActivity)activity).fbTokenRefreshing=true;
        dialogHelper.showAlert("", resourceHelper.getShortString(814), 0, resourceHelper.getShortString(164), (dialog, which) ->

            com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email")));
    }

    /**
     * Loads the current user's details; detailsListener caches the raw JSON and replaces
     * userSession.
     */
    private void fetchUserDetails() {

        String url = prefs.getParameter("detailsUserUrl");

        // GET request
        currentRequest = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, detailsListener,
                error -> {

                    // A retry dialog is shown only when handleError returns false.
                    if(!dialogHelper.handleError(error)) {
                        // Retry clears loadingMore so the new page-1 response replaces the list,
                        // then reruns all three loads; the other button closes the host activity.
                        dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                                    loadingMore = false;
                                    fetchUserDetails();
                                    refreshFacebookToken();
                                    loadPage(1);
                                },
                                (dialog, which) -> {
                                    if(activity!=null) {
                                        activity.finish();
                                    }
                                });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
        };

        requestQueue.add(currentRequest);
    }

    /**
     * Must run first in onCreateView: onResume, the request methods and the click handler all use
     * the context, prefs, request queue and dialogs created here. userSession is parsed from the
     * cached user JSON, so it is available before fetchUserDetails answers.
     */
    private void initServices(){

        context = rootView.getContext();
        activity = getActivity();
        prefs = new ParameterRepository(activity.getApplication());
        dialogHelper = new NetworkDialogUtils(context);
        resourceHelper = new StringsInitializer(context);
        analytics = new ScreenTracker(context);
        progressDialog = new ProgressDialog(getActivity());
        requestQueue = Volley.newRequestQueue(context);
        authToken = prefs.getParameter("token");
        userSession = JsonParser.parseUser(prefs.getParameter("jsonUser"));

        analytics.trackScreen(MissionsFragment.class.getName());
    }

    /**
     * Wiring for a full Facebook login. Success stores the token and fetches the profile, which
     * ends in sendFacebookToken. Cancel and error only clear loading and the progress dialog.
     */
    private void initFacebookCallbacks() {

        callbackManager = CallbackManager.Factory.create();

        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {

            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {

                // Kept for sendFacebookToken, which reads the token and user id from it.
                accessToken = loginResult.getAccessToken();

                // If no profile is current yet, fetchGraphProfile does nothing, and profileTracker
                // calls it again once the profile changes.
                Profile profile = Profile.getCurrentProfile();
                fetchGraphProfile(profile);
            }

            @Override
            public void onCancel() {
                loading = false;
                progressDialog.dismiss();
            }

            @Override
            public void onError(FacebookException exception) {
                loading = false;
                progressDialog.dismiss();

                com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione intercettata. Messaggio:" + exception.getMessage()));
            }
        });

        // Only logs token changes; it does not update accessToken.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                Log.i("MISSIONS_APP", "qui!");
            }
        };

        // Every profile change reruns fetchGraphProfile, which posts the token again.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                fetchGraphProfile(newProfile);
            }
        };

        // Both trackers start here and stop in onDestroyView, which matches the lifetime of the
        // view.
        accessTokenTracker.startTracking();
        profileTracker.startTracking();
    }

    /**
     * Runs on every page-1 response and rebuilds the layout manager, adapter and scroll listener
     * each time. Clearing old scroll listeners first keeps them from piling up, since each one
     * would start its own page loads.
     */
    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MissionsAdapter(missions, context, true);

        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadingMore = true;
                loadPage(page + 1);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Chooses the target by the mission's author field: null, "None" or empty opens
     * MissionActivity; "External" opens the caption as a URL; "Internal" opens it in
     * WebViewActivity; "Activity" starts a class named by the caption. Any other value does
     * nothing.
     */
    private MissionsAdapter.MissionClickListener itemClickListener = new MissionsAdapter.MissionClickListener() {

        @Override
        public void onItemClick(View v, int position) {

            // Only taps on the card view itself are handled.
            if (v.getId() == R.id.list_item_card) {

                // Adapter positions are offset by one from the mission list
                selectedPosition = position - 1;
                int pos = position - 1;

                TextView titleText = (TextView) v.findViewById(R.id.list_item_title);
                ImageView imageView = (ImageView) v.findViewById(R.id.list_item_image);
                // A tap at adapter position 3 reads missions.get(2).
                MissionData sc = missions.get(pos);
                // Null is tested first, so the equals calls here and in the later branches never
                // run on a null author.
                if (sc.getAuthor()==null || sc.getAuthor().equals("None") ||  sc.getAuthor().equals("")) {

                    Intent intent = new Intent(context, MissionActivity.class);

                    // MissionActivity receives its data through static setters called before it
                    // starts, not through intent extras.
                    MissionActivity.setProgId(sc.getId());
                    MissionActivity.setMissionTitle(titleText.getText().toString(), titleText.getText().toString());

                    // Shared-element transitions need API 21; below that the title and image are
                    // passed with empty transition names.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        MissionActivity.setHeaderImage(imageView.getTransitionName(), imageView.getDrawable());
                        MissionActivity.setMissionTitle(titleText.getTransitionName(), titleText.getText().toString());
                        MissionActivity.setProgId(sc.getId());

                        androidx.core.util.Pair<View, String> p1 = androidx.core.util.Pair.create(v, titleText.getTransitionName());
                        androidx.core.util.Pair<View, String> p2 = androidx.core.util.Pair.create(v, imageView.getTransitionName());

                        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2);

                        startActivityForResult(intent, missionRequestCode, options.toBundle());

                    } else {

                        MissionActivity.setMissionTitle("", titleText.getText().toString());
                        MissionActivity.setHeaderImage("", imageView.getDrawable());
                        MissionActivity.setProgId(sc.getId());

                        startActivityForResult(intent, missionRequestCode);
                    }

                    // The list is hidden while the mission screen opens; when this fragment
                    // resumes, the page-1 reload shows it again.
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);

                } else if (sc.getAuthor().equals("External")) {
                    // The caption is a URL template; each "$device$" in it is replaced with the
                    // stored googleAID value.
                    String googleAid = prefs.getParameter("googleAID");
                    String url = sc.getCaption();
                    url = url.replace("$device$", googleAid);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // If no installed app can handle the URI, the tap does nothing.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(intent);
                    }

                } else if (sc.getAuthor().equals("Internal")) {

                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", sc.getCaption());
                    bundle.putString("title", sc.getName());
                    intent.putExtras(bundle);
                    activity.startActivityForResult(intent, webViewRequestCode);

                } else if (sc.getAuthor().equals("Activity")) {

                    // Builds a class name under the app package; a caption of QuizActivity gives
                    // the package name followed by ".activities.QuizActivity".
                    String className = context.getApplicationContext().getPackageName() + ".activities." + sc.getCaption();

                    Class clazz = null;
                    try {

                        clazz = Class.forName(className);
                        Intent intent = new Intent(context, clazz);
                        // OldMissionActivity also takes the mission id and name through a static
                        // setter.
                        OldMissionActivity.setMission(sc.getId(), sc.getName());
                        startActivityForResult(intent, missionRequestCode);

                    } catch (ClassNotFoundException e) {
                        // If no class has that name, the stack trace is printed and nothing opens.
                        e.printStackTrace();
                    }
                }


            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(context);
        fetchUserDetails();

        if(!facebookLoginPending) {
            refreshFacebookToken();
        }
        loadPage(1);
        // Clearing the flag after loadPage(1) still counts, because the response listener reads
        // loadingMore only when the response arrives later on the main thread.
        loadingMore = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels every pending request
        if (requestQueue != null) {
            // The filter returns true for every request, so all are cancelled, and it also clears
            // currentRequest.
            requestQueue.cancelAll(request -> {
                currentRequest = null;
                return true;
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    /**
     * Appends "page=<index>&size=<count>" to the stored base URL, so that URL must already end
     * with "?" or "&"; index 2 and count 8 give base + "page=2&size=8".
     */
    private void loadMissions(int index, int count) {

        listUrl = prefs.getParameter("listMissionsUrl");
        String url = listUrl + "page=" + index + "&size=" + count;

        currentRequest = new com.android.volley.toolbox.StringRequest(url, response -> {

            try {
                if (!response.equals("")) {
                    // Each page overwrites this cached value, so the cache holds the last page
                    // fetched, not the whole list.
                    prefs.setParameter("jsonMissions", response);

                    if (!loadingMore) {

                        // A first-page or refresh response replaces the shared list, then
                        // setupRecyclerView builds a new adapter over it.
                        missions = JsonParser.parseMissions(response);

                        if (missions != null) {

                            recyclerView.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);

                            setupRecyclerView();

                        } else {
                            // A response that does not parse into a list offers a retry of all
                            // loads, or closing the activity.
                            dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                                        fetchUserDetails();
                                        refreshFacebookToken();
                                        loadPage(1);
                                    },
                                    (dialog, which) -> {
                                if(activity!=null) {
                                    activity.finish();
                                }
                            });
                        }

                    } else {

                        // Appended path: the response must be a JSON object holding the mission
                        // array under this key; an empty array just notifies the adapter and adds
                        // nothing.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray array = new JSONArray(jsonObject.getString("listaMissioni"));
                        if (array.length() > 0) {

                            List<MissionData> moreItems = JsonParser.parseMissions(response);
                            if (moreItems != null) {
                                missions.addAll(moreItems);
                            } else {
                                // If a non-empty page fails to parse, page 1 is requested again.
                                loadPage(1);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }

                } else {

                    // An empty response body is logged, the spinner stops, and loadingMore is
                    // reset. The retry dialog's second button does nothing here, while other
                    // failures close the activity.
                    com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: Risposta fallita dal server. Errore di Timeout generico - MissionsFragment.CallApi"));

                    swipeRefresh.setRefreshing(false);
                    loadingMore = false;
                    dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                                fetchUserDetails();
                                refreshFacebookToken();
                                loadPage(1);
                            },
                            (dialog, which) -> {});
                }

            } catch (Exception e) {
                // Any exception from JSON or list parsing ends here and shows the same retry
                // dialog.
                swipeRefresh.setRefreshing(false);
                loadingMore = false;

                dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                            fetchUserDetails();
                            refreshFacebookToken();
                            loadPage(1);
                        },
                        (dialog, which) -> {
                            if(activity!=null) {
                                activity.finish();
                            }
                        });
            }

        }, error -> {

            // Network or server errors stop the spinner and reset appending before handleError
            // decides whether to show the retry dialog.
            swipeRefresh.setRefreshing(false);
            loadingMore = false;

            if (!dialogHelper.handleError(error)) {

                dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                            fetchUserDetails();
                            refreshFacebookToken();
                            loadPage(1);
                        },
                        (dialog, which) -> {
                            if(activity!=null) {
                                activity.finish();
                            }
                        });
            }

        }) {
            //ADDING HEADER
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                // Volley sends higher-priority requests first, so this page load goes ahead of
                // waiting lower-priority requests in the same queue.
                return com.android.volley.Request.Priority.IMMEDIATE;
            }

        };

        // 65000 ms timeout with zero retries, so a slow page fails once, after 65 seconds, into
        // the error listener.
        currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(65000, 0, 1));
        requestQueue.add(currentRequest);
    }

    public void loadPage(int page) {
        // Page size is fixed at 8 missions.
        loadMissions(page, 8);
    }

    @Override
    public void onRefresh() {
        // The refresh is a first-page load, so the response replaces the list instead of being
        // appended.
        loadingMore = false;
        if (requestQueue != null) {
            // Cancels only the requests whose tag is this context.
            requestQueue.cancelAll(this.context);
        }
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        loadPage(1);
        fetchUserDetails();
        refreshFacebookToken();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_missions, container, false);
        inflater.inflate(R.layout.missionlist_header, container, false);

        // initServices must come first; onResume relies on prefs, the request queue and the
        // context it sets up.
        initServices();
        initFacebookCallbacks();
        initViews();

        return rootView;
    }

    /**
     * Clearing the flag makes the next sendFacebookToken post to connectFB again.
     */
    private Response.Listener<String> refreshSuccessListener = response -> refreshingToken = false;

    private Response.ErrorListener refreshErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Called when posting the token fails. refreshingToken is left as it is, so a retry
            // posts to the same endpoint.
            progressDialog.dismiss();
            loading = false;

            NetworkResponse response = error.networkResponse;

            // A 400 whose body is JSON with a "Message" field shows that text. Any other error, or
            // a 400 body that fails to parse, offers a retry that posts the token again.
            if (response != null && response.statusCode == 400) {

                try {
                    String json;
                    json = new String(response.data);

                    String msgResponse = new JSONObject(json).getString("Message");
                    dialogHelper.showAlert("", String.valueOf(NetworkDialogUtils.toSpanned(msgResponse)) , android.R.drawable.ic_dialog_alert);

                } catch (Exception e) {

                    dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                                sendFacebookToken();
                                }, (dialog, which) -> {
                                    if(activity!=null) {
                                        activity.finish();
                                    }
                                });
                }

            } else {

            dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                        sendFacebookToken();
                    }, (dialog, which) -> {
                        if(activity!=null) {
                            activity.finish();
                        }
                    });
            }
        }
    };


    private Response.Listener<String> detailsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            try {
                // The raw JSON is cached before parsing, so initServices on the next view creation
                // can rebuild userSession from it.
                prefs.setParameter("jsonUser", response);
                userSession = JsonParser.parseUser(response);
                onPostLoginFinished();

            } catch (Exception e) {

                // Any exception from parsing offers a retry of all loads, or closing the activity.
                dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                            loadingMore = false;
                            fetchUserDetails();
                            refreshFacebookToken();
                            loadPage(1);
                        },
                        (dialog, which) -> {
                            if(activity!=null) {
                                activity.finish();
                            }
                        });
            }
        }
    };

    private void onPostLoginFinished() {
    }

    /**
     * A null profile makes this a no-op. Otherwise it stores the profile for sendFacebookToken and
     * runs a Graph "me" request for id, name and email. Its callback ignores the Graph response,
     * so the token is posted whether or not that request succeeds.
     */
    void fetchGraphProfile(Profile profile) {

        if (profile != null) {
            this.profile = profile;

            com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(accessToken, (object, response) -> sendFacebookToken());

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The progress dialog is dismissed for every result, whatever the request code.
        progressDialog.dismiss();

        if(requestCode == com.facebook.internal.CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {

            // Forward the Facebook login result to the SDK
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }else if(requestCode==missionRequestCode && data!=null) {
            Bundle bundle = data.getExtras();
            if(bundle!=null) {
                if (bundle.containsKey("connectSocial")) {
                    String resource = data.getStringExtra("connectSocial");

                    MainActivity mainActivity = (MainActivity) activity;
                    // A mission screen can ask for a social connection by name; the matching
                    // MainActivity button is clicked, and unknown names are ignored.
                    switch (resource){
                        case "facebook":
                            mainActivity.facebookButton.callOnClick();
                            break;
                        case "twitter":
                            mainActivity.twitterButton.callOnClick();
                            break;
                        case "instagram":
                            mainActivity.instagramButton.callOnClick();
                            break;
                        case "youtube":
                            mainActivity.youtubeButton.callOnClick();
                            break;
                    }
                }
            }
        }
    }
}

package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.MainActivity;
import air.lovby.activities.MissionActivity;
import air.lovby.activities.WebViewActivity;
import air.lovby.adapter.MissionsAdapter;
import air.lovby.model.Config;
import air.lovby.model.ServerResponse;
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

import com.crashlytics.android.c.b;
import com.crashlytics.android.c.m_2;
import com.facebook.a;
import com.facebook.a0;
import com.facebook.e_2;
import com.facebook.f_2;
import com.facebook.h_2;
import com.facebook.j_2;
import com.facebook.x;

import e.a.b.k_2;
import e.a.b.o;
import e.a.b.p;
import e.a.b.u;
import e.a.b.w.q;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists missions page by page with pull-to-refresh and keeps the server's copy of the user's
 * Facebook token current. Item clicks are routed by mission type.
 */
public class MissionsFragment extends Fragment implements SwipeRefreshLayout.j_2 {

    /**
     * This is static, so the list outlives this fragment instance. The first page replaces it and
     * later pages append to it in place, and the adapter is built over this same list.
     */
    private static List<ServerResponse> missions;
    private ParameterRepository prefs;
    private Context context;
    private Activity activity;
    private NetworkDialogUtils dialogHelper;
    private StringsInitializer resourceHelper;
    Config userSession;
    private MissionsAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private o requestQueue;
    private e.a.b.w.o currentRequest;
    private ProgressBar progressBar;
    private TextView progressText;
    private ScreenTracker analytics;
    private String listUrl;
    private String authToken;
    /**
     * False means the next page response replaces the list and rebuilds the adapter; true means it
     * is appended. It stays true after an appended page and is cleared only by refresh, X() and
     * failures.
     */
    private Boolean loadingMore = false;
    private Boolean loading;
    private ProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private int selectedPosition;

    private f_2 callbackManager;
    private e_2 accessTokenTracker;
    private a0 profileTracker;
    a accessToken;
    private x profile;
    /**
     * Chooses the endpoint in requestFacebookToken: false posts to connectFB, true to
     * refreshFBTokenUrl. TokenRefreshCallback sets it, and a successful post or token check clears
     * it.
     */
    Boolean refreshingToken = false;
    /**
     * Set once startFacebookLogin has run, so X() stops re-checking the token while that login is
     * pending. A successful token check clears it.
     */
    private Boolean tokenRefreshed = false;

    /**
     * Only this code is matched in the result handler below. webViewRequestCode is started from
     * the activity, so that result reaches the activity instead.
     */
    private int missionRequestCode = 99;
    private int webViewRequestCode = 42;


    public MissionsFragment() {
    }

    private void initViews() {

        // The spinner shows from the start and is hidden only when the first page parses.
        progressBar = (ProgressBar)rootView.findViewById(R.id.missions_progress);
        progressBar.setVisibility(View.VISIBLE);

        progressText =(TextView)rootView.findViewById(R.id.missions_progress_text);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
    }

    /**
     * Requires accessToken and profile to be set. fetchGraphProfile stores the profile before its
     * graph callback calls this.
     */
    private void requestFacebookToken() {

        String url;
        if(!refreshingToken) {
            url = prefs.getParameter("connectFB");
        }else{
            url = prefs.getParameter("refreshFBTokenUrl");
            String userToken = userSession.getBaseUrl();

            //LOG ANALYTICS
            b crashlytics = b.D();
            m_2 mAnalytics = new m_2("Facebook Token");
            mAnalytics.a("Send New fbToken userToken", userToken);
            crashlytics.a(mAnalytics);
        }

        // POST request
        currentRequest = new e.a.b.w.o(1, url, refreshSuccessListener, refreshErrorListener) {
            @Override
            public Map<String, String> m() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            protected Map<String, String> o() {
                String fbToken = accessToken.j();
                String fbId = accessToken.k();
                Map<String, String> body = new HashMap<>();
                body.put("fbtoken", fbToken);
                body.put("fbid", fbId);
                body.put("name", profile.a());
                body.put("surname", profile.b());
                return body;
            }
        };
        requestQueue.a(currentRequest);
    }

    /**
     * Asks the server whether its stored Facebook token is still usable. Responses with no status,
     * or with a status other than 400 or 401, are ignored.
     */
    private void refreshFacebookToken(){

        final String url = prefs.getParameter("refreshFBTokenUrl");

        // GET request
        currentRequest = new e.a.b.w.o(0, url, response -> {
            refreshingToken = false;
            tokenRefreshed = false;
            Log.i("MISSIONS_APP", "Token Successs");

        }, error -> {

            k_2 response = error.b;

            // 400: refresh the Facebook token, 401: log in to Facebook again
            if(response!=null) {
                switch (response.a) {
                    case 400:

                        String userToken = userSession.getBaseUrl();

                        //LOG ANALYTICS
                        b crashlytics = b.D();
                        m_2 mAnalytics = new m_2("Facebook Token");
                        mAnalytics.a("Start Refresh userToken", userToken);
                        crashlytics.a(mAnalytics);

                        // The callback either posts a renewed token or falls back to
                        // startFacebookLogin.
                        a.a(new TokenRefreshCallback(this));
                        break;

                    case 401:
                        startFacebookLogin();
                        break;
                }
            }
        }){
            @Override
            public Map<String, String> m() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
        };

        currentRequest.a(new e.a.b.e_2(5000, 0, 1));

        requestQueue.a(currentRequest);
    }

    /**
     * Also reached from TokenRefreshCallback when the refresh fails. The host must be
     * MainActivity, or the cast throws.
     */
    final void startFacebookLogin() {

        // Stops the next X() from starting another token check while the user is logging in again.
        tokenRefreshed = true;
        ((MainActivity)activity).fbTokenRefreshing=true;
        // Login starts only when the user confirms the alert, and it asks for the public_profile
        // and email permissions.
        dialogHelper.showAlert("", resourceHelper.getShortString(814), 0, resourceHelper.getShortString(164), (dialog, which) ->

            com.facebook.login.m_2.a().b(activity, Arrays.asList("public_profile", "email")));
    }

    /**
     * On success, detailsListener caches and parses the user. Errors that handleError does not
     * take care of offer a retry of details, token check and first page, or closing the activity.
     */
    private void fetchUserDetails() {

        String url = prefs.getParameter("detailsUserUrl");

        // GET request
        currentRequest = new e.a.b.w.o(0, url, detailsListener,
                error -> {

                    if(!dialogHelper.handleError(error)) {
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
            @Override
            public Map<String, String> m() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
        };

        requestQueue.a(currentRequest);
    }

    /**
     * Needs rootView already inflated, because the context comes from it. prefs must be created
     * before authToken and userSession, which are read from it.
     */
    private void initServices(){

        context = rootView.getContext();
        activity = g();
        prefs = new ParameterRepository(activity.getApplication());
        dialogHelper = new NetworkDialogUtils(context);
        resourceHelper = new StringsInitializer(context);
        analytics = new ScreenTracker(context);
        progressDialog = new ProgressDialog(g());
        requestQueue = q.a(context);
        authToken = prefs.getParameter("token");
        userSession = JsonParser.parseUser(prefs.getParameter("jsonUser"));

        analytics.trackScreen(MissionsFragment.class.getName());
    }

    /**
     * Wiring for a full Facebook login. Success stores the token and fetches the profile, which
     * ends in requestFacebookToken. Cancel and error only clear loading and the progress dialog.
     */
    private void initFacebookCallbacks() {

        callbackManager = f_2.a.a();

        com.facebook.login.m_2.a().a(callbackManager, new h_2<com.facebook.login.o>() {

            @Override
            public void a(com.facebook.login.o loginResult) {

                accessToken = loginResult.a();

                x profile = x.g();
                fetchGraphProfile(profile);
            }

            @Override
            public void a() {
                loading = false;
                progressDialog.dismiss();
            }

            @Override
            public void a(j_2 exception) {
                loading = false;
                progressDialog.dismiss();

                com.crashlytics.android.a.a(new Exception("Eccezione intercettata. Messaggio:" + exception.getMessage()));
            }
        });

        accessTokenTracker = new e_2() {
            @Override
            protected void a(a oldAccessToken, a newAccessToken) {
                Log.i("MISSIONS_APP", "qui!");
            }
        };

        // Every profile change fetches the graph profile again and so posts the token again.
        profileTracker = new a0() {
            @Override
            protected void a(x oldProfile, x newProfile) {
                fetchGraphProfile(newProfile);
            }
        };

        accessTokenTracker.a();
        profileTracker.a();
    }

    /**
     * Runs on every first-page load, creating a fresh adapter over the current missions list.
     */
    private void setupRecyclerView() {

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MissionsAdapter(missions, context, true);

        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Set before the request so that its response is appended instead of replacing the
                // list.
                loadingMore = true;
                loadPage(page + 1);
            }
        });

        recyclerView.setAdapter(adapter);

    }

    private MissionsAdapter.MissionClickListener itemClickListener = new MissionsAdapter.MissionClickListener() {

        @Override
        public void onItemClick(View v, int position) {

            if (v.getId() == R.id.list_item_card) {

                // Adapter positions are offset by one from the mission list
                selectedPosition = position - 1;
                int pos = position - 1;

                TextView titleText = (TextView) v.findViewById(R.id.list_item_title);
                ImageView imageView = (ImageView) v.findViewById(R.id.list_item_image);
                ServerResponse sc = missions.get(pos);
                // Missions with no link type (null, "None" or empty) open in MissionActivity.
                // "External", "Internal" and "Activity" are handled below, and any other type does
                // nothing.
                if (sc.j()==null || sc.j().equals("None") ||  sc.j().equals("")) {

                    Intent intent = new Intent(context, MissionActivity.class);

                    MissionActivity.a(sc.m());
                    MissionActivity.a(titleText.getText().toString(), titleText.getText().toString());

                    // Shared-element transitions need API 21. Older devices get empty transition
                    // names and a plain start.
                    if (Build.VERSION.SDK_INT >= 21) {
                        MissionActivity.a(imageView.getTransitionName(), imageView.getDrawable());
                        MissionActivity.a(titleText.getTransitionName(), titleText.getText().toString());
                        MissionActivity.a(sc.m());

                        d.h.k.d_2 p1 = d.h.k.d_2.a(v, titleText.getTransitionName());
                        d.h.k.d_2 p2 = d.h.k.d_2.a(v, imageView.getTransitionName());

                        androidx.core.app.c_2 options = androidx.core.app.c_2.a(g(), p1, p2);

                        a((Intent) intent, missionRequestCode, options.a());

                    } else {

                        MissionActivity.a("", titleText.getText().toString());
                        MissionActivity.a("", imageView.getDrawable());
                        MissionActivity.a(sc.m());

                        startActivityForResult(intent, missionRequestCode);
                    }

                    // The list stays hidden behind the spinner until the next first-page load
                    // shows it again.
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);

                } else if (sc.j().equals("External")) {
                    String googleAid = prefs.getParameter("googleAID");
                    String url = sc.i();
                    // Example: a link "track?d=$device$" with googleAID "ab12" becomes
                    // "track?d=ab12".
                    url = url.replace("$device$", googleAid);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Nothing happens when no installed app can open the link.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        a(intent);
                    }

                } else if (sc.j().equals("Internal")) {

                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", sc.i());
                    bundle.putString("title", sc.n());
                    intent.putExtras(bundle);
                    // Started from the activity, so the result goes to the activity's handler
                    // rather than this fragment's.
                    activity.startActivityForResult(intent, webViewRequestCode);

                } else if (sc.j().equals("Activity")) {

                    // Example: a target of "Foo" resolves to the class Foo in the app package's
                    // activities subpackage. A class that does not exist is only logged.
                    String className = context.getApplicationContext().getPackageName() + ".activities." + sc.i();

                    Class clazz = null;
                    try {

                        clazz = Class.forName(className);
                        Intent intent = new Intent(context, clazz);
                        a(intent);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    };

    @Override
    public void X() {
        super.X();
        requestQueue = q.a(context);
        fetchUserDetails();

        if(!tokenRefreshed) {
            refreshFacebookToken();
        }
        loadPage(1);
        loadingMore = false;
    }

    @Override
    public void Z() {
        super.Z();

        // Cancels every pending request
        if (requestQueue != null) {
            requestQueue.a(request -> {
                currentRequest = new e.a.b.w.o(0, "", null, null);
                currentRequest = null;
                return true;
            });
        }
    }

    private void loadMissions(int index, int count) {

        // The url is joined by plain concatenation, so listMissionsUrl must already end with "?"
        // or "&". Page 2 gives "...page=2&size=8".
        listUrl = prefs.getParameter("listMissionsUrl");
        String url = listUrl + "page=" + index + "&size=" + count;

        currentRequest = new e.a.b.w.o(url, response -> {

            try {
                // An empty body is treated as a failure. It is reported to Crashlytics, and the
                // retry dialog's cancel button does nothing here.
                if (!response.equals("")) {
                    // Every page's raw response overwrites the cached copy, not only the first
                    // page's.
                    prefs.setParameter("jsonMissions", response);

                    if (!loadingMore) {

                        missions = JsonParser.parseMissions(response);

                        if (missions != null) {

                            recyclerView.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            progressText.setVisibility(View.GONE);

                            setupRecyclerView();

                        } else {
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

                        JSONObject jsonObject = new JSONObject(response);
                        // The array is read only to test for an empty page. The items themselves
                        // come from parseMissions on the whole response.
                        JSONArray array = new JSONArray(jsonObject.getString("listaMissioni"));
                        if (array.length() > 0) {

                            List<ServerResponse> moreItems = JsonParser.parseMissions(response);
                            if (moreItems != null) {
                                missions.addAll(moreItems);
                            } else {
                                // An extra page that cannot be parsed restarts the load from page
                                // 1.
                                loadPage(1);
                            }
                            // The count is one more than the list size, matching the one-slot
                            // offset used by the click handler.
                            adapter.setTotalCount(missions.size() + 1);
                        } else {
                            adapter.setTotalCount(missions.size() + 1);
                        }

                    }

                } else {

                    com.crashlytics.android.a.a(new Exception("Eccezione gestita: Risposta fallita dal server. Errore di Timeout generico - MissionsFragment.CallApi"));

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
            public Map<String, String> m() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }

            @Override
            public e.a.b.n.c_2 t() {
                return e.a.b.n.c_2.IMMEDIATE;
            }

        };

        currentRequest.a(new e.a.b.e_2(65000, 0, 1));
        requestQueue.a(currentRequest);
    }

    public void loadPage(int page) {
        // Pages hold 8 missions.
        loadMissions(page, 8);
    }

    @Override
    public void e() {
        // Clearing this makes page 1 replace the list. The list is hidden behind the spinner until
        // then, and user details and token state are reloaded too.
        loadingMore = false;
        if (requestQueue != null) {
            requestQueue.a(this.context);
        }
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        loadPage(1);
        fetchUserDetails();
        refreshFacebookToken();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation must come first: initServices takes its context from rootView, and initViews
        // looks up children in it.
        rootView = inflater.inflate(R.layout.fragment_missions, container, false);
        inflater.inflate(R.layout.missionlist_header, container, false);

        initServices();
        initFacebookCallbacks();
        initViews();

        return rootView;
    }

    /**
     * A successful token post only ends refresh mode, so the next post goes to connectFB again.
     */
    private p.b<String> refreshSuccessListener = response -> refreshingToken = false;

    private p.a refreshErrorListener = new p.a() {
        @Override
        public void a(u error) {

            progressDialog.dismiss();
            loading = false;

            k_2 response = error.b;

            // A 400 carries a JSON "Message" that is shown as is. If it cannot be read, or on any
            // other failure, the user can retry the post or close the activity.
            if (response != null && response.a == 400) {

                try {
                    String json;
                    json = new String(response.b);

                    String msgResponse = new JSONObject(json).getString("Message");
                    dialogHelper.showAlert("", String.valueOf(NetworkDialogUtils.toSpanned(msgResponse)) , android.R.drawable.ic_dialog_alert);

                } catch (Exception e) {

                    dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                                requestFacebookToken();
                                }, (dialog, which) -> {
                                    if(activity!=null) {
                                        activity.finish();
                                    }
                                });
                }

            } else {

            dialogHelper.showRetryDialog(requestQueue, (dialog, which) -> {
                        requestFacebookToken();
                    }, (dialog, which) -> {
                        if(activity!=null) {
                            activity.finish();
                        }
                    });
            }
        }
    };


    private p.b<String> detailsListener = new p.b<String>() {
        @Override
        public void a(String response) {

            try {
                // Cached before parsing, so a response that fails to parse still replaces the
                // stored user.
                prefs.setParameter("jsonUser", response);
                userSession = JsonParser.parseUser(response);
                onPostLoginFinished();

            } catch (Exception e) {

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
        }
    };

    private void onPostLoginFinished() {
    }

    void fetchGraphProfile(x profile) {

        // A null profile stops here, and no token post is sent.
        if (profile != null) {
            this.profile = profile;

            // The token post is sent when the graph call completes, whatever its result.
            com.facebook.q request = com.facebook.q.a(accessToken, (object, response) -> requestFacebookToken());

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.a(parameters);
            request.b();
        }

    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);

        // Dismissed for every result, including the ones this fragment ignores.
        progressDialog.dismiss();

        if(requestCode == com.facebook.internal.d_2.b.Login.f()) {

            // Forward the Facebook login result to the SDK
            callbackManager.a(requestCode, resultCode, data);

        }else if(requestCode==missionRequestCode && data!=null) {
            Bundle bundle = data.getExtras();
            if(bundle!=null) {
                // The value picks which MainActivity social button to press. Unknown values are
                // ignored.
                if (bundle.containsKey("connectSocial")) {
                    String resource = data.getStringExtra("connectSocial");

                    MainActivity mainActivity = (MainActivity) activity;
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

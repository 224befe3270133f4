/*
 * Shows one action page: a collapsing header with its logo, label and count, a floating menu of
 * status actions, and a paged list of its missions. A caller stores the page, a transition name
 * and a logo drawable in static fields through setPageData before the activity starts. onCreate
 * sets up services, views and the toolbar. onResume reparses the cached user, refreshes it from
 * the server, and calls populateViews, which fills the header from the static page and requests
 * mission page 1. Add and remove requests return a new page, which replaces the static one and
 * triggers populateViews again. App bar offset changes fade the title views in and out.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.MissionsAdapter;
import air.lovby.model.User;
import air.lovby.model.ActionPage;
import air.lovby.model.MissionData;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppUtils;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.core.util.Pair;

import de.hdodenhof.circleimageview.CircleImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionPageActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * View references filled by bindViews; every one is looked up from activity_action_page, so
     * they stay null until onCreate has run.
     */
    private CollapsingToolbarLayout collapsingToolbar;
    private FrameLayout collapseFrame;
    private ImageView headerImageView;
    private ImageView logoImage;
    private TextView brandText;
    private TextView loversText;
    private LinearLayout becameButton;
    private FloatingActionMenu floatingMenu;
    private FloatingActionButton awardsFab;
    private FloatingActionButton prizesFab;
    private FloatingActionButton deleteFab;

    private View menuBlur;
    private TextView becameLabel;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RelativeLayout titleLayout;
    private TextView barTitle;
    private CircleImageView barLogo;
    /**
     * True once the bar title and logo have faded in, so a fade runs only when the collapse
     * percentage crosses its threshold and not on every offset callback.
     */
    private boolean titleShown = false;
    /**
     * Same role as titleShown for the expanded title layout, which starts visible.
     */
    private boolean titleLayoutVisible = true;

    private RecyclerView recyclerView;
    private MissionsAdapter adapter;
    private List<MissionData> missions;
    private ProgressBar missionsProgress;
    private TextView missionsProgressText;
    private TextView noItemsText;
    private ImageView noItemsImage;
    private int selectedPosition;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    /**
     * True while a page after the first is requested; the missions response then appends to the
     * list instead of replacing it and rebuilding the RecyclerView.
     */
    private Boolean loadingMore = false;
    /**
     * -1 means the header frame margin has not been scaled yet; once set it holds the layout's
     * original margin, so scaling happens once per activity instance.
     */
    private int originalTopMargin = -1;

    private Context context;
    private Activity activity;
    private ParameterRepository preferences;
    private NetworkDialogUtils dialogs;
    private StringsInitializer strings;
    private RequestQueue requestQueue;
    private com.android.volley.toolbox.StringRequest missionsRequest;

    /**
     * Read from preferences in initServices; the add and remove requests treat the value "0" as no
     * token and leave the header out.
     */
    private String authToken;
    /**
     * Raw user JSON cached by loadDetails; reload treats the value "0" as nothing stored.
     */
    private String savedUserJson;
    private String detailsUrl;
    private ProgressDialog progressDialog;

    /**
     * Null until reload or loadDetails parses a user; the "became" button reads it to choose
     * between asking for confirmation and adding at once.
     */
    private User user;

    /**
     * Static page data shared by every instance, set only through setPageData; populateViews reads
     * actionPage, so it must be set before the activity resumes.
     */
    private static ActionPage actionPage;
    private static String transitionName;
    private static Drawable headerDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_page);
        initServices();
        bindViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        setSupportActionBar(toolbar);
        // Offset changes drive the fades of the bar title, bar logo and title layout in
        // onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);
        // A zero-duration fade hides the bar title and logo at once, matching the expanded app bar
        // at start; titleShown stays false to match.
        fadeView(barTitle, 0, View.INVISIBLE);
        fadeView(barLogo, 0, View.INVISIBLE);

        collapsingToolbar.setContentScrimColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar1);
        // An alpha of 00 makes the expanded title fully transparent, so title text shows only in
        // the collapsed bar.
        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00FFFFFF"));
        collapsingToolbar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
    }

    /**
     * Stores this activity as both context and activity, builds the helper objects and the Volley
     * queue, and reads the token, details URL and cached user JSON from preferences for later
     * requests.
     */
    public void initServices() {
        context = this;
        activity = this;

        dialogs = new NetworkDialogUtils(this);
        preferences = new ParameterRepository(activity.getApplication());
        new AppUtils(this);
        strings = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);

        authToken = preferences.getParameter("token");
        new CrashReporter(context);
        detailsUrl = preferences.getParameter("detailsUserUrl");

        savedUserJson = preferences.getParameter("jsonUser");
    }

    private void bindViews() {
        collapsingToolbar = findViewById(R.id.collapse_toolbar);
        collapseFrame = findViewById(R.id.collapse_framelayout);
        headerImageView = findViewById(R.id.header_collpasing_image);
        logoImage = findViewById(R.id.actionpage_logo);
        brandText = findViewById(R.id.actionpage_brand);
        loversText = findViewById(R.id.actionpage_lovers);
        becameButton = findViewById(R.id.actionpage_button_became);
        becameLabel = findViewById(R.id.actionpage_button_became_label);

        floatingMenu = findViewById(R.id.actionpage_floating);
        awardsFab = findViewById(R.id.fab_actionpage_awards);
        prizesFab = findViewById(R.id.fab_actionpage_prizes);
        deleteFab = findViewById(R.id.fab_actionpage_delete);
        menuBlur = findViewById(R.id.fabmenu_blur);

        toolbar = findViewById(R.id.toolbar);
        barTitle = findViewById(R.id.bar_title);
        barLogo = findViewById(R.id.bar_logo);
        titleLayout = findViewById(R.id.main_relativelayout_title);
        appBarLayout = findViewById(R.id.collapse_appbar);

        missionsProgress = findViewById(R.id.missions_progress);
        // The progress bar shows from the start and is hidden only when the first missions
        // response arrives.
        missionsProgress.setVisibility(View.VISIBLE);
        missionsProgressText = findViewById(R.id.missions_progress_text);
        noItemsText = findViewById(R.id.missions_noitems_text);
        noItemsImage = findViewById(R.id.image_noitems);
        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // A pull-to-refresh calls onRefresh below; the spinner is stopped in the missions response
        // and error handlers.
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * Parses the cached user first so the offline-mode check has a value before the details
     * request answers, then asks the server for a fresh copy.
     */
    private void reload() {
        if (!savedUserJson.equals("0")) {
            user = JsonParser.parseUser(savedUserJson);
        }
        loadDetails();
    }

    @Override
    public void onRefresh() {
        // Resetting this makes the coming page 1 response replace the list instead of appending to
        // it.
        loadingMore = false;
        // Volley cancels pending requests whose tag equals this context before the list is
        // reloaded.
        if (requestQueue != null)
            requestQueue.cancelAll(context);

        // The list is hidden behind the progress views until populateViews triggers a fresh page 1
        // response.
        recyclerView.setVisibility(View.GONE);
        missionsProgress.setVisibility(View.VISIBLE);
        missionsProgressText.setVisibility(View.VISIBLE);
        populateViews();
    }

    public void loadPage(int page) {
        // Pages are always requested eight items at a time, so loadPage(3) asks for page=3&size=8.
        loadMissions(page, 8);
    }

    /**
     * Runs each time a non-empty page 1 arrives, wrapping the current missions list in a new
     * adapter and layout manager; later pages are added to that same list object.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MissionsAdapter(missions, context, false);
        adapter.setOnItemClickListener(itemClickListener);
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
     * Chooses what a card click opens from the mission's author field: MissionActivity for null,
     * "None" or empty, an external URI for "External", the in-app web view for "Internal", and a
     * named activity class for "Activity"; any other value does nothing.
     */
    private MissionsAdapter.MissionClickListener itemClickListener = new MissionsAdapter.MissionClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // Only clicks on the card root are handled; clicks reported for other views are
            // ignored.
            if (view.getId() == R.id.list_item_card) {

                selectedPosition = position;
                TextView title = view.findViewById(R.id.list_item_title);
                ImageView image = view.findViewById(R.id.list_item_image);

                MissionData item = missions.get(position);

                // default behaviour
                if (item.getAuthor() == null || item.getAuthor().equals("None") || item.getAuthor().equals("")) {
                    // MissionActivity takes its id, title and header image through static setters,
                    // so they are filled before startActivity.
                    Intent intent = new Intent(context, MissionActivity.class);
                    MissionActivity.setProgId(item.getId());
                    MissionActivity.setMissionTitle(title.getText().toString(), title.getText().toString());

                    // From Lollipop on, the title and image transition names are passed along so
                    // the card can animate into MissionActivity; both pairs use the card view
                    // itself as the shared element.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        MissionActivity.setHeaderImage(image.getTransitionName(), image.getDrawable());
                        MissionActivity.setMissionTitle(title.getTransitionName(), title.getText().toString());
                        MissionActivity.setProgId(item.getId());

                        Pair<View, String> p1 = Pair.create(view, title.getTransitionName());
                        Pair<View, String> p2 = Pair.create(view, image.getTransitionName());
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, p2);
                        startActivity(intent, options.toBundle());
                    }

                    else {
                        // Older versions have no transition names, so empty names are passed and
                        // the activity starts without an animation.
                        MissionActivity.setMissionTitle("", title.getText().toString());
                        MissionActivity.setHeaderImage("", image.getDrawable());
                        MissionActivity.setProgId(item.getId());
                        startActivity(intent);
                    }

                    // The list is hidden behind the progress views while MissionActivity is open;
                    // onResume later calls populateViews, which reloads page 1 and shows the list
                    // again.
                    recyclerView.setVisibility(View.GONE);
                    missionsProgress.setVisibility(View.VISIBLE);
                    missionsProgressText.setVisibility(View.VISIBLE);
                }

                // custom behaviours
                else if (item.getAuthor().equals("External")) {
                    String deviceID = preferences.getParameter("googleAID");
                    // The caption holds a URI template; for a caption ending in "?d=$device$" and
                    // a stored ID of abc, the opened URI ends in "?d=abc".
                    Uri uri = Uri.parse(item.getCaption().replace("$device$", deviceID));
                    Intent uriIntent = new Intent(Intent.ACTION_VIEW, uri);
                    // The intent starts only when some installed app can handle it; otherwise the
                    // click does nothing.
                    if (uriIntent.resolveActivity(activity.getPackageManager()) != null) {
                        startActivity(uriIntent);
                    }
                }

                // open mission's internal webview
                else if (item.getAuthor().equals("Internal")) {
                    // The caption is passed as the page URL and the mission name as the title
                    // under the keys "url" and "title".
                    Intent webviewIntent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", item.getCaption());
                    bundle.putString("title", item.getName());
                    webviewIntent.putExtras(bundle);
                    startActivity(webviewIntent);
                }

                else if (item.getAuthor().equals("Activity")) {

                    // The caption names a class in this app's activities package, so a caption of
                    // QuizActivity resolves to the package name followed by
                    // ".activities.QuizActivity".
                    String activityName = context.getApplicationContext().getPackageName()
                            + ".activities."
                            + item.getCaption();

                    try {
                        Class<?> activity = Class.forName(activityName);
                        Intent activityIntent = new Intent(context, activity);
                        // The target reads its mission id and name from static fields on
                        // OldMissionActivity, so they are set before the start.
                        OldMissionActivity.setMission(item.getId(), item.getName());
                        startActivity(activityIntent);

                    } catch (ClassNotFoundException e) {
                        // An unknown class name only prints the stack trace and nothing opens.
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Fetches the user profile with the token header, caches the raw JSON under "jsonUser" for the
     * next reload, and replaces user with the parsed result; parse failures are only printed, and
     * network errors go to the shared error listener.
     */
    private void loadDetails() {

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                try {
                    preferences.setParameter("jsonUser", jsonResponse);
                    user = JsonParser.parseUser(jsonResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.GET, detailsUrl, listener, dialogs.createErrorListener()) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", authToken);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Success of the add request: the server sends back the updated page, which replaces the
     * static actionPage, and populateViews redraws the header and reloads mission page 1.
     */
    private Response.Listener<String> addListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            actionPage = JsonParser.parseActionPage(response);
            dialogs.showAlert("", strings.getShortString(263), 0);
            populateViews();
        }
    };

    /**
     * Error of the add request; when handleError returns false, a retry dialog appears whose
     * positive button sends the add again and whose negative button does nothing.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (!dialogs.handleError(error, progressDialog)) {
                dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addToActionPage();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        }
    };

    private void addToActionPage() {

        // Every "?" is removed from the base URL before "add/" and the page's step count are
        // appended, so a base ending in "/pages/?" with step count 12 gives a path ending in
        // "/pages/add/12".
        String url = preferences.getParameter("actionPagesUrl").replace("?", "") + "add/" + actionPage.getStepCount();

        // POST with no body; the result arrives in addListener or errorListener.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, addListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (!authToken.equals("0")) {
                    params.put("authToken", authToken);
                }
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Success of the remove request; besides replacing the page and redrawing, it hides the blur
     * overlay and closes the menu, because removal starts from the open menu's delete button.
     */
    private Response.Listener<String> removeListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            actionPage = JsonParser.parseActionPage(response);
            dialogs.showAlert("", strings.getShortString(263), 0);
            menuBlur.setVisibility(View.GONE);
            floatingMenu.close(true);
            populateViews();
        }
    };

    private void removeFromActionPage() {

        // Same URL scheme as addToActionPage but with "remove/" before the step count.
        String url = preferences.getParameter("actionPagesUrl").replace("?", "") + "remove/" + actionPage.getStepCount();

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.POST, url, removeListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A retry repeats the whole removal; the negative button leaves the page as it is.
                if (!dialogs.handleError(error, progressDialog)) {
                    dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeFromActionPage();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (!authToken.equals("0")) {
                    params.put("authToken", authToken);
                }
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Fills the header, menu colors and labels from the static actionPage, chooses which status
     * controls show, wires their click handlers, and ends by requesting page 1 of missions; it
     * runs on every resume, refresh and successful add or remove.
     */
    public void populateViews() {

        brandText.setText(actionPage.getLabel());
        // The count is the page's max steps followed by a label, so 120 gives "120 " plus that
        // text.
        String pageLovers = String.valueOf(actionPage.getMaxSteps()) + " " + NetworkDialogUtils.toSpanned(strings.getShortString(702));
        loversText.setText(pageLovers);
        // The summary field holds a color string for Color.parseColor, which throws
        // IllegalArgumentException for a value it cannot parse; the same color tints the menu
        // button and every fab.
        floatingMenu.setMenuButtonColorNormal(Color.parseColor(actionPage.getSummary()));

        awardsFab.setColorNormal(Color.parseColor(actionPage.getSummary()));
        awardsFab.setLabelText(NetworkDialogUtils.toSpanned(strings.getShortString(705)).toString());

        prizesFab.setColorNormal(Color.parseColor(actionPage.getSummary()));
        prizesFab.setLabelText(NetworkDialogUtils.toSpanned(strings.getShortString(48)).toString());

        deleteFab.setColorNormal(Color.parseColor(actionPage.getSummary()));
        deleteFab.setLabelText(NetworkDialogUtils.toSpanned(strings.getShortString(706)).toString());

        becameLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(703)));

        // The margin is scaled only on the first call, because later calls would scale an already
        // scaled value.
        if (originalTopMargin == -1) {

            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams)collapseFrame.getLayoutParams());
            originalTopMargin = params.topMargin;

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            float density  = getResources().getDisplayMetrics().density;
            // Dividing pixels by density gives the screen height in dp.
            float screenHeight = dm.heightPixels / density;

            // scale the margin against a 640dp reference height
            float customTopMargin = originalTopMargin * screenHeight / 640;
            // Taller screens get an extra tenth of the height beyond 640dp: a 100px margin on an
            // 800dp screen becomes 100*800/640 = 125, plus (800-640)*0.1 = 16, so 141; on a 640dp
            // screen it stays 100.
            float margin = customTopMargin + (float) ((screenHeight - 640) * 0.1);
            params.setMargins(params.leftMargin, (int) margin, params.rightMargin, params.bottomMargin);
        }

        barTitle.setText(actionPage.getLabel());
        // The drawable passed to setPageData serves as both the bar logo and the big header logo.
        barLogo.setImageDrawable(headerDrawable);
        logoImage.setImageDrawable(headerDrawable);

        // The caller's transition name lets the logo take part in the shared-element animation
        // that opened this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && transitionName != null)
            logoImage.setTransitionName(transitionName);

        // Starts true and ends true when the page reports any status or any fab below becomes
        // visible; only in that case is the menu shown again at the end.
        Boolean hasStatus = true;
        // The header image path is relative to the base URL; the noimg drawable shows while it
        // loads and if it fails.
        String headerUrl = preferences.getBaseUrl() + actionPage.getHeader();
        RequestCreator creator = Picasso.get().load(headerUrl);
        creator.placeholder(R.drawable.noimg);
        creator.error(R.drawable.noimg);
        creator.into(headerImageView);

        if (!actionPage.hasAnyStatus()) {
            floatingMenu.setVisibility(View.GONE);
            hasStatus = false;
        }

        if (actionPage.getCompleted()) {
            awardsFab.setVisibility(View.VISIBLE);
            hasStatus = true;
        }
        else {
            awardsFab.setVisibility(View.GONE);
        }

        if (actionPage.getEnabled()) {
            prizesFab.setVisibility(View.VISIBLE);
            hasStatus = true;
        }
        else {
            prizesFab.setVisibility(View.GONE);
        }

        // The delete fab needs the page both active and highlighted.
        if (actionPage.getActive() && actionPage.getHighlighted()) {
            deleteFab.setVisibility(View.VISIBLE);
            hasStatus = true;
        }
        else {
            deleteFab.setVisibility(View.GONE);
        }

        // The "became" button shows only for a pinned page that is not yet highlighted, so it and
        // the delete fab never show together.
        if (actionPage.getPinned() && !actionPage.getHighlighted()) {
            becameButton.setVisibility(View.VISIBLE);
        }
        else {
            becameButton.setVisibility(View.GONE);
        }

        if (hasStatus) {
            floatingMenu.setVisibility(View.VISIBLE);
        }

        // The blur overlay follows the menu: shown while open, hidden when closed.
        floatingMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    menuBlur.setVisibility(View.VISIBLE);
                }
                else {
                    menuBlur.setVisibility(View.GONE);
                }
            }
        });

        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views underneath.
        menuBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        becameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Outside offline mode, or while the user is not known yet, the user first
                // confirms, and the add happens only after the allow request succeeds. In offline
                // mode the add happens at once.
                if (user == null || !user.getOfflineMode()) {
                    // The positive button sends the allow request, whose success then calls
                    // addToActionPage; the negative button has no listener and only closes the
                    // dialog.
                    dialogs.showConfirm("",
                            strings.getShortString(732),
                            0,
                            strings.getShortString(586),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setAllowed(true);
                                }
                            },
                            strings.getShortString(649),
                            null);
                }

                else {
                    addToActionPage();
                }
            }
        });

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal always asks for confirmation first; only the positive button calls
                // removeFromActionPage.
                dialogs.showConfirm("",
                        strings.getShortString(733),
                        0,
                        strings.getShortString(586),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeFromActionPage();
                            }
                        },
                        strings.getShortString(649),
                        null);
            }
        });

        noItemsText.setText(strings.getShortString(737));

        // populate list
        noItemsText.setVisibility(View.GONE);
        noItemsImage.setVisibility(View.GONE);
        loadingMore = false;
        loadPage(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed so an open menu closes first instead
        // of the activity finishing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // With the menu open, back only closes it; a second back finishes the activity.
        if (floatingMenu.isOpened()) {
            floatingMenu.close(true);
        }
        else {
            finish();
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The collapse fraction runs from 0 when expanded to 1 when collapsed: a scroll range of
        // 400 and offset of -300 give 0.75, which shows the bar title and hides the title layout;
        // a range of 0 gives NaN, which fails both threshold checks and counts as expanded.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        updateTitleLayout(percentage);
        updateTitleVisibility(percentage);
    }

    private void updateTitleVisibility(float percentage) {

        // The bar title and logo appear at 70% collapse, after the title layout has already faded
        // at 60%, so between 0.6 and 0.7 neither shows.
        if (percentage >= 0.7f)
        {
            if(!titleShown) {
                fadeView(barTitle, 300, View.VISIBLE);
                fadeView(barLogo, 300, View.VISIBLE);
                titleShown = true;
            }
        }
        else {
            if(titleShown) {
                fadeView(barLogo, 300, View.INVISIBLE);
                fadeView(barTitle, 300, View.INVISIBLE);
                titleShown = false;
            }
        }

    }

    private void updateTitleLayout(float percentage) {

        // At 60% collapse or more the expanded title layout fades out; below that it fades back
        // in.
        if (percentage >= 0.6f) {

            if(titleLayoutVisible) {
                fadeView(titleLayout, 300, View.INVISIBLE);
                titleLayoutVisible = false;
            }
        }

        else {
            if (!titleLayoutVisible) {
                fadeView(titleLayout, 300, View.VISIBLE);
                titleLayoutVisible = true;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start as well as on return, so the user and the page are refreshed and
        // page 1 reloaded whenever the activity comes to the front.
        reload();
        populateViews();
    }

    private void loadMissions(int page, int size) {

        // The base URL is joined directly with the query, so page 2 of step count 12 adds
        // "action=12&page=2&size=8".
        String url = preferences.getParameter("actionPagesMissionsUrl")
                + "action="
                + actionPage.getStepCount()
                + "&page="
                + page
                + "&size="
                + size;
        missionsRequest = new com.android.volley.toolbox.StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // An empty body counts as a failed response and goes to the else branch below;
                    // any other body is cached under "jsonMissions" first.
                    if (!response.equals("")) {
                        preferences.setParameter("jsonMissions", response);
                        if (loadingMore) {
                            // For a later page the "listaMissioni" array is counted first; an
                            // empty array changes nothing, which is how the end of the list is
                            // reached.
                            JSONObject items = new JSONObject(response);
                            JSONArray jsonMission = new JSONArray(items.getString("listaMissioni"));
                            int size = jsonMission.length();
                            if (size > 0) {
                                List<MissionData> moreItems = JsonParser.parseMissions(response);
                                if (moreItems != null)
                                    missions.addAll(moreItems);
                                else loadPage(1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            // For page 1 the parsed list replaces missions: a non-empty list shows
                            // the RecyclerView and rebuilds it, an empty one shows the no-items
                            // text and image, and null opens a retry dialog.
                            missions = JsonParser.parseMissions(response);
                            if (missions != null) {
                                if (missions.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    swipeRefresh.setRefreshing(false);
                                    missionsProgress.setVisibility(View.GONE);
                                    missionsProgressText.setVisibility(View.GONE);
                                    noItemsText.setVisibility(View.GONE);
                                    noItemsImage.setVisibility(View.GONE);
                                    initRecyclerView();
                                } else {
                                    swipeRefresh.setRefreshing(false);
                                    missionsProgress.setVisibility(View.GONE);
                                    missionsProgressText.setVisibility(View.GONE);
                                    noItemsText.setVisibility(View.VISIBLE);
                                    noItemsImage.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Retry reloads page 1; the negative button finishes the activity
                                // because there is no list to show.
                                dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loadPage(1);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (activity != null)
                                            activity.finish();
                                    }
                                });
                            }
                        }
                    }
                     else {
                        // response failed
                        com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: Risposta fallita dal server. Errore di Timeout generico - MissionsFragment.CallApi"));

                        // The spinner is stopped and loadingMore reset so the retried page 1
                        // replaces the list.
                        swipeRefresh.setRefreshing(false);
                        loadingMore = false;

                        dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadPage(1);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    }
                }
                catch (Exception e) {

                    // Any exception while parsing, such as a missing "listaMissioni" key, ends up
                    // here with the same retry dialog as a null page 1.
                    swipeRefresh.setRefreshing(false);
                    loadingMore = false;

                    dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadPage(1);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity != null)
                                activity.finish();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Stopped before the error is handled so the spinner never stays on after a
                // failure.
                swipeRefresh.setRefreshing(false);
                loadingMore = false;

                // The retry dialog opens only when handleError returns false.
                if (!dialogs.handleError(error)) {

                    dialogs.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadPage(1);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (activity != null)
                                activity.finish();
                        }
                    });
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Unlike the add and remove requests, this header is sent even when the token is
                // "0".
                params.put("authToken", authToken);
                return params;
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                // Volley takes higher-priority requests from its queue first, so mission pages go
                // ahead of other pending requests.
                return com.android.volley.Request.Priority.IMMEDIATE;
            }

        };
        // A 65-second timeout with zero retries and a backoff multiplier of 1, so a slow server
        // gets one long attempt and is not asked twice.
        missionsRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(65000, 0, 1.0f));
        requestQueue.add(missionsRequest);
    }

    /**
     * Sends the allow choice to the profilation URL as "?allow=true" or "?allow=false"; the only
     * call here passes true, and success ignores the body and goes straight on to addToActionPage.
     */
    private void setAllowed(Boolean choice) {

        String requestUrl = preferences.getParameter("profilationUrl");
        if (choice) {
            requestUrl += "?allow=true";
        }
        else {
            requestUrl += "?allow=false";
        }

        Response.Listener<String> allowListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResponse) {
                addToActionPage();
            }
        };

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(Request.Method.GET, requestUrl, allowListener, dialogs.createErrorListener()) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Animates alpha only: 0 to 1 for VISIBLE and 1 to 0 for any other value; fillAfter keeps the
     * final alpha, but the view's own visibility property is never changed, and a duration of 0
     * hides or shows at once.
     */
    public static void fadeView(View v, long duration, int visibility) {

        AlphaAnimation alpha = null;
        if (visibility == View.VISIBLE)
            alpha = new AlphaAnimation(0f, 1f);
        else alpha = new AlphaAnimation(1f, 0f);

        alpha.setDuration(duration);
        alpha.setFillAfter(true);
        v.startAnimation(alpha);
    }

    /**
     * Stores the page, transition name and logo drawable in static fields that every instance
     * reads, so the caller sets them before starting the activity; they persist until the next
     * call replaces them.
     */
    public static void setPageData(ActionPage page, String name, Drawable drawable) {
        actionPage = page;
        transitionName = name;
        headerDrawable = drawable;
    }
}

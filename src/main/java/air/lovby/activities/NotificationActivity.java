/*
 * Shows the signed-in user's notifications as a paged list that refreshes on swipe and loads more
 * pages as the user scrolls. onCreate builds the collaborators and views, and every onResume
 * reloads the first page. fetchPage sends a GET with the stored auth token. Its response either
 * replaces the list and rebuilds the RecyclerView, or appends to the list, depending on the shared
 * isLoadingMore flag. Each rebuild also sends a PUT that marks notifications as read. Tapping a
 * row opens another screen, the browser or an in-app web view, chosen from fields of that item.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.NotificationAdapter;
import air.lovby.model.NotificationItem;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Shown with a localized message when a response is empty or yields no parsed items.
     */
    private TextView emptyText;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    /**
     * Holds null until the first parse succeeds, then is shared by the adapter and the click
     * handler, whose positions index into it; appended pages are added in place.
     */
    private List<NotificationItem> notifications;
    private LinearLayoutManager layoutManager;
    private NetworkDialogUtils errorHandler;
    private ParameterRepository preferences;
    private StringsInitializer strings;
    private String authToken;
    private String notificationsUrl;
    private RequestQueue requestQueue;
    /**
     * Holds the most recent request; onStop's cancel filter sets it back to null.
     */
    private StringRequest currentRequest;
    private Activity activity;
    private Context context;
    /**
     * Decides whether the next response replaces the list (false) or is appended to it (true); it
     * is set before each request is sent.
     */
    private Boolean isLoadingMore = false;

    /**
     * Must run after setContentView, because every lookup searches the inflated layout; it also
     * registers this activity as the swipe-to-refresh listener.
     */
    private void initViews() {

        emptyText = (TextView) findViewById(R.id.notifications_noitems);
        progressBar = (ProgressBar) findViewById(R.id.notifications_progress);
        progressBar.setVisibility(View.VISIBLE);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    private void loadFirstPage() {
        isLoadingMore = false;
        loadPage(1);
    }

    /**
     * Besides the toolbar, this creates the error handler, preferences, strings and request queue,
     * and reads the token and URL. onCreate runs it before initViews, and every later request
     * depends on these fields.
     */
    private void setupToolbar() {
        activity = this;
        context = this;
        errorHandler = new NetworkDialogUtils(this);
        preferences = new ParameterRepository(getApplication());
        strings = new StringsInitializer(this);
        requestQueue = Volley.newRequestQueue(context);
        authToken = preferences.getParameter("token");
        notificationsUrl = preferences.getParameter("notificationsUrl");
        preferences.getParameter("jsonNotifications");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(strings.getShortString(317).toUpperCase());
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Runs after each successful first-page response, so the adapter and scroll listener are
     * rebuilt around the newly parsed list each time.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationAdapter(notifications, context);
        recyclerView.setAdapter(adapter);
        // Without this, each first-page reload would add another endless-scroll listener, and one
        // scroll could then start several page loads.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Set before the request so its response is appended instead of replacing the
                // list.
                isLoadingMore = true;
                loadPage(page + 1);
            }
        });
        adapter.setOnItemClickListener(new NotificationAdapter.OnNotificationClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The hint picks the kind of action, and for "Activity" and the URL cases the
                // summary carries the target; unknown hints do nothing.
                switch (notifications.get(position).getHint()) {
                    case ("Activity"):
                        String subtitle = notifications.get(position).getSubtitle();
                        String key = notifications.get(position).getKey();
                        ImageView preview = (ImageView) v.findViewById(R.id.notification_image);
                        switch (notifications.get(position).getSummary()){
                            case("ProofActivity"):
                                Intent intent = new Intent(context, ProofActivity.class);
                                // The target screens receive their data through static setters
                                // called before startActivity, not through intent extras; the
                                // clicked row's image is passed on as the header drawable.
                                ProofActivity.setMovementId(key);
                                ProofActivity.setToolbarTitle(key, subtitle);
                                ProofActivity.setHeaderImage("", preview.getDrawable());
                                activity.startActivity(intent);
                                break;

                            case("PrizeStatusActivity"):
                                intent = new Intent(context, PrizeStatusActivity.class);
                                PrizeStatusActivity.setProgId(key);
                                PrizeStatusActivity.setPrizeTitle(subtitle);
                                PrizeStatusActivity.setHeader("", preview.getDrawable());
                                activity.startActivity(intent);
                                break;
                            case("FriendsActivity"):
                                intent = new Intent(context, FriendsActivity.class);
                                activity.startActivity(intent);
                                break;
                        }
                        break;
                    case ("Browser"):
                        Uri webpage = Uri.parse(notifications.get(position).getSummary());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // Starts only if some installed app can handle the URI, so the intent
                        // never fails with no handler.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        break;
                    case ("External"):
                        // Opens the summary URL in WebViewActivity, with the URL and a localized
                        // title passed as "url" and "title" extras.
                        intent = new Intent(context, WebViewActivity.class);
                        String url = notifications.get(position).getSummary();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", strings.getShortString(554));
                        intent.putExtras(bundle);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        activity.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        markNotificationsRead();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the fade transition on every way back, including the toolbar's home button,
        // which is routed here.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setupToolbar();
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so returning from an opened notification shows
        // fresh data.
        loadFirstPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // The filter returns true for every request, so all queued and in-flight requests are
            // cancelled, and currentRequest is cleared along the way.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    currentRequest = null;
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch threads; the queue is not used again once the activity is
        // destroyed.
        requestQueue.stop();
    }

    /**
     * Sends a PUT to the same notifications URL with the auth-token header, and ignores the
     * response body. Failures go to the shared error listener, so the list stays visible when this
     * call fails.
     */
    public void markNotificationsRead() {
        currentRequest = new StringRequest(Request.Method.PUT, notificationsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                errorHandler.createErrorListener())
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    private void loadPage(int page) {
        // Every page is requested with a size of 15, which is also the number of rows one appended
        // page adds.
        fetchPage(page, 15);
    }

    @Override
    public void onRefresh() {
        // Clears append mode first so that page 1 replaces the list rather than being added after
        // the current rows; the cancel only affects requests tagged with this context.
        isLoadingMore = false;
        if (requestQueue != null)
            requestQueue.cancelAll(context);
        loadPage(1);
    }

    private void fetchPage(int page, int count) {
        // Example: page 3 gives notificationsUrl + "?page=3&size=15".
        String url = notificationsUrl + "?page=" + page + "&size=" + count;
        currentRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!response.equals("")) {
                                // The raw JSON of each non-empty response is stored under
                                // "jsonNotifications", overwriting the last one stored.
                                preferences.setParameter("jsonNotifications", response);
                                if (!isLoadingMore) {
                                    notifications = JsonParser.parseNotifications(response);
                                    if (notifications != null) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        emptyText.setVisibility(View.GONE);
                                        swipeRefresh.setRefreshing(false);
                                        // Rebuilds the adapter around the new list and sends the
                                        // mark-read request; this path also stops the refresh
                                        // spinner.
                                        setupRecyclerView();
                                    } else {
                                        emptyText.setText(strings.getShortString(38));
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    List<NotificationItem> newItems = JsonParser.parseNotifications(response);
                                    if (newItems != null) {
                                        notifications.addAll(newItems);
                                        // The insert starts where the old list ended. Example: 15
                                        // rows plus 15 new ones gives size 30, so the range is 15
                                        // to 29.
                                        adapter.notifyItemRangeInserted(notifications.size() - newItems.size(), newItems.size());
                                    }
                                }
                            } else {
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText(strings.getShortString(38));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or updating the views lands here. It is
                            // logged to Crashlytics, and the user can retry from page 1 or close
                            // the screen.
                            Crashlytics.logException(new Exception("Eccezione gestita: Errore onResponse di Notifications" + " - " + "NotificationActivity.callAPI"));
                            errorHandler.showRetryDialog(requestQueue,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadPage(1);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stops the refresh spinner on every network error. The retry dialog
                        // appears only when handleError returns false; its positive button reloads
                        // page 1 and its negative button finishes the activity.
                        swipeRefresh.setRefreshing(false);
                        if(!errorHandler.handleError(error))
                            errorHandler.showRetryDialog(requestQueue,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadPage(1);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }
}

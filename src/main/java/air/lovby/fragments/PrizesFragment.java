/*
 * Shows a paged list of prizes fetched with Volley, together with the user's totals and an
 * optional holidays warning. onCreateView sets up dependencies and views, then requests page 1 and
 * the holidays endpoint. The first page response builds the adapter and then requests user
 * details, while later pages come through the endless scroll listener and are appended. The
 * loadingMore flag is the shared state that decides between rebuilding and appending, and each of
 * the three requests sends the stored token in an authToken header. Swipe refresh and the retry
 * dialogs restart from page 1, and onStop cancels everything still queued.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.PrizeActivity;
import air.lovby.adapter.PrizesAdapter;
import air.lovby.model.Prize;
import air.lovby.model.User;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.crashlytics.android.Crashlytics;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the swipe-to-refresh callback itself, so initViews can register this fragment
 * directly as the refresh listener.
 */
public class PrizesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private Context context;
    private ParameterRepository prefs;
    /**
     * User details shown in the totals header; it starts as an empty User and is replaced by each
     * successful user details parse.
     */
    private User prizeTotals;
    private StringsInitializer strings;
    private Activity activity;
    private RequestQueue requestQueue;
    /**
     * Latest request created by a loader; each loader overwrites it, and the onStop cancel filter
     * sets it back to null.
     */
    private StringRequest currentRequest;
    private RecyclerView recyclerView;
    private PrizesAdapter prizeAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter: it is replaced when page 1 is parsed and grown in place
     * by later pages, so click positions index straight into it.
     */
    private List<Prize> prizes;
    private PercentRelativeLayout headerLayout;
    private ProgressBar progressBar;
    private NetworkDialogUtils dialogHelper;
    private String prizesUrl;
    private String authToken;
    /**
     * False means the next page response rebuilds the list from scratch, and true means it is
     * appended. Refresh, retry and onResume() set it back to false.
     */
    private Boolean loadingMore = false;

    /**
     * Must run after rootView is inflated. It shows the progress bar until the first page arrives
     * and registers the refresh listener; the recycler view only gets its adapter later, in
     * setupList.
     */
    private void initViews()
    {
        progressBar = rootView.findViewById(R.id.prizes_progress);
        progressBar.setVisibility(View.VISIBLE);

        refreshLayout = rootView.findViewById(R.id.swiperefresh);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = rootView.findViewById(R.id.recycler_view);
    }
    /**
     * Calls the holidays endpoint only to decide whether the warning label shows. Any successful
     * response, whatever its body, makes the label visible with a localized long string converted
     * to spanned text, and any error hides it. The label lookup is null-checked so that a missing
     * view is simply skipped.
     */
    private void loadHolidays()
    {
        final String holidaysUrl = prefs.getParameter("holidaysUrl");
        StringRequest request = currentRequest = new StringRequest(Request.Method.GET,
                holidaysUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                TextView warningLabel = rootView.findViewById(R.id.holidays_warning);
                if (warningLabel != null) {
                    warningLabel.setVisibility(View.VISIBLE);
                    String warningStr = strings.getLongString(474);
                    warningLabel.setText(NetworkDialogUtils.toSpanned(warningStr));
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        TextView warningLabel = rootView.findViewById(R.id.holidays_warning);
                        if (warningLabel != null) warningLabel.setVisibility(View.GONE);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", authToken);
                return params;
            }
        };

        requestQueue.add(request);
    }
    /**
     * Fetches user details, which userResponseListener stores and parses. If a network error is
     * not consumed by handleError, a retry dialog either calls this method again or finishes the
     * host activity.
     */
    private void loadUserDetails()
    {
        String detailsUserUrl = prefs.getParameter("detailsUserUrl");
        StringRequest request = currentRequest = new StringRequest(Request.Method.GET,
                detailsUserUrl, userResponseListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!dialogHelper.handleError(error)) {
                            dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadUserDetails();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (activity != null) {
                                                activity.finish();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.add(request);
    }
    /**
     * Needs rootView and an attached activity. The token read here becomes the authToken header of
     * every request made in this fragment, so it is read once per view creation.
     */
    private void initDependencies()
    {
        context = rootView.getContext();
        activity = getActivity();

        prefs = new ParameterRepository(activity.getApplication());
        dialogHelper = new NetworkDialogUtils(context);
        prizeTotals = new User();
        strings = new StringsInitializer(context);
        // Each view creation builds its own queue, and onStop and onRefresh cancel requests
        // through it.
        requestQueue = Volley.newRequestQueue(context);
        authToken = prefs.getParameter("token");
        prefs.getParameter("jsonPrizes");
    }
    /**
     * Runs after every first-page parse, so it builds a fresh adapter over the current prizes
     * list. Clearing the scroll listeners before adding one keeps a second endless listener from
     * stacking up and requesting the same page twice.
     */
    private void setupList ()
    {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        headerLayout = rootView.findViewById(R.id.prize_list_header);

        prizeAdapter = new PrizesAdapter(prizes, context);
        prizeAdapter.setOnPrizeClickListener(new PrizesAdapter.OnPrizeClickListener() {
            @Override
            public void onPrizeClick(View view, int position) {
                TextView prizeTitle = view.findViewById(R.id.list_prize_title);
                ImageView prizeImage = view.findViewById(R.id.list_prize_image);
                CardView prizeCard =  view.findViewById(R.id.list_prize_card);
                // position indexes prizes directly, which holds only because the adapter was built
                // over this same list.
                Prize clickedPrize = prizes.get(position);

                Intent intent = new Intent( context, PrizeActivity.class);
                // On Lollipop and later the launch uses shared element transitions keyed by the
                // views' transition names. The title, image and prize code reach PrizeActivity
                // through its static setters before startActivity, because the intent carries no
                // extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    PrizeActivity.setTitles(prizeTitle.getTransitionName(), prizeTitle.getText().toString());
                    PrizeActivity.setHeaderImage(prizeImage.getTransitionName(), prizeImage.getDrawable());
                    PrizeActivity.setPrizeId(clickedPrize.getCode());

                    Pair<View, String> pair1 = Pair.create(view, prizeTitle.getTransitionName());
                    Pair<View, String> pair2 = Pair.create(view, prizeImage.getTransitionName());
                    Pair<View, String> pair3 = Pair.create(view, prizeCard.getTransitionName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            pair1, pair2, pair3);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    startActivity(intent, options.toBundle());
                } else {
                    // Older versions pass empty transition names and start the activity without
                    // animation options.
                    PrizeActivity.setTitles("", prizeTitle.getText().toString());
                    PrizeActivity.setHeaderImage("", prizeImage.getDrawable());
                    PrizeActivity.setPrizeId(clickedPrize.getCode());
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(prizeAdapter);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadingMore = true;
                loadPage(page + 1);
            }
        });
        headerLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Fills the header labels from prizeTotals, so it has to run after a user details parse has
     * replaced that object. It builds its own local StringsInitializer, which shadows the field.
     */
    private void updateTotals ()
    {
        StringsInitializer strings = new StringsInitializer(context);
        TextView totLoviesLabel = rootView.findViewById(R.id.prize_label_totlovies);
        TextView convLoviesLabel = rootView.findViewById(R.id.prize_label_convlovies);
        TextView prizeConvLabel = rootView.findViewById(R.id.prize_conv_lovies);
        TextView prizeTotLabel = rootView.findViewById(R.id.prize_tot_lovies);

        totLoviesLabel.setText(strings.getShortString(659));
        convLoviesLabel.setText(strings.getShortString(660));
        prizeConvLabel.setText(prizeTotals.getLanguage());
        prizeTotLabel.setText(prizeTotals.getCountry());
    }

    /**
     * Saves the raw response under jsonUser before parsing, so the response is stored even if
     * parsing then throws. Any exception from parsing or from the label update brings up the same
     * retry-or-finish dialog as a network error.
     */
    private Response.Listener<String> userResponseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                prefs.setParameter("jsonUser", response);
                prizeTotals = JsonParser.parseUser(response);
                updateTotals();
            } catch  (Exception e) {
                dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadUserDetails();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        }
                );
            }
        }
    };
    /**
     * Reloads user details on every resume and resets loadingMore, so the next page response
     * rebuilds the list.
     */
    @Override
    public void onResume () {
        super.onResume();
        loadUserDetails();
        loadingMore = false;
    }
    /**
     * The filter accepts every request, so the whole queue is cancelled, and it clears
     * currentRequest as it goes.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    currentRequest = null;
                    return true;
                }
            });
        }
    }
    public void loadFirstPage() {
        loadPage(1);
    }
    /**
     * Builds the URL by appending query parameters straight onto the stored base. For example,
     * page 3 with 8 records gives base + "page=3&size=8", so the stored base has to end in a query
     * separator.
     */
    public void loadPrizesPage(int page, int records) {

        prizesUrl = prefs.getParameter("listPrizesUrl");
        String nextPage = prizesUrl + "page=" + page + "&size=" + records;

        currentRequest = new StringRequest(nextPage,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // An empty body is ignored, so neither the list nor the progress views
                            // change.
                            if (!response.equals("")) {
                                prefs.setParameter("jsonPrizes", response);
                                // Rebuild path: the parse replaces the list, the progress views
                                // are cleared, the adapter is rebuilt, and only then are user
                                // details requested, so the totals follow the list.
                                if (!loadingMore) {
                                    prizes = JsonParser.parsePrizes(response);

                                    recyclerView.setVisibility(View.VISIBLE);
                                    progressBar = rootView.findViewById(R.id.prizes_progress);
                                    progressBar.setVisibility(View.GONE);
                                    refreshLayout.setRefreshing(false);

                                    setupList();
                                    loadUserDetails();
                                } else {
                                    //Confronto il numero di premi per fermarmi quando ha finito i premi
                                    JSONObject jsonPrizesPage = new JSONObject(response);
                                    // The array is read here only to test for emptiness; an empty
                                    // page adds nothing, which is how scrolling past the last page
                                    // ends quietly.
                                    JSONArray prizesArray = new JSONArray(jsonPrizesPage.getString("listaPremi"));
                                    if (prizesArray.length() > 0) {

                                        List<Prize> newPrizes = JsonParser.parsePrizes(response);
                                        if (newPrizes != null) {
                                            prizes.addAll(newPrizes);
                                            // The insert range starts at the old size. For
                                            // example, 8 existing items plus 8 new ones give 16 -
                                            // 8 = 8 as the start, with a count of 8.
                                            prizeAdapter.notifyItemRangeInserted(prizes.size() - newPrizes.size(), newPrizes.size());
                                        }
                                    }
                                }
                            }
                        } catch (Exception e)  {
                            Crashlytics.logException(new Exception("Eccezione gestita: Risposta fallita dal server. Errore parser Premi - PrizesFragment.CallApi"));
                            refreshLayout.setRefreshing(false);
                            dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadingMore = false;
                                            loadPage(1);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (activity != null) {
                                                activity.finish();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner is stopped before handleError so that it never keeps
                        // spinning behind a dialog.
                        refreshLayout.setRefreshing(false);
                        if (!dialogHelper.handleError(error)) {
                            dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadingMore = false;
                                            loadPage(1);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (activity != null) {
                                                activity.finish();
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }
        };
        // 5 second timeout, zero retries and a backoff multiplier of 1, so a slow page goes
        // straight to the error listener instead of being resent.
        currentRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 0, 1f));
        requestQueue.add(currentRequest);
    }
    /**
     * Every page request asks for a fixed size of 8 records.
     */
    public void loadPage(int page) {
        loadPrizesPage(page, 8);
    }
    /**
     * Resets to rebuild mode, cancels the queued requests tagged with the context, shows the
     * progress bar in place of the list and reloads page 1.
     */
    @Override
    public void onRefresh () {

        loadingMore = false;

        if (requestQueue != null) {
            requestQueue.cancelAll(context);
        }
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        loadPage(1);
    }
    /**
     * Order matters: dependencies provide the prefs and token the loaders need, and the views must
     * exist before the first page response touches them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_prizes, container, false);

        initDependencies();
        initViews();
        loadFirstPage();
        loadHolidays();

        return rootView;
    }
}

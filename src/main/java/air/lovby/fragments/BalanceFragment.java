/*
 * Shows the user's balance movements as an endlessly scrolling list, with pull-to-refresh, a
 * credit animation and navigation into movement details. Every onResume or refresh first reloads
 * the user details and stores them as "jsonUser", then requests page 1 of movements at 15 per
 * page; scrolling requests later pages of the same size and appends them. Both requests send the
 * stored token as the authToken header and write through the shared currentRequest field. On an
 * unhandled error they offer a retry that restarts from the user details, while cancel finishes
 * the activity. onStop cancels everything still queued.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.PrizeStatusActivity;
import air.lovby.activities.ProofActivity;
import air.lovby.adapter.BalanceAdapter;
import air.lovby.binding.AbstractRecyclerBinding;
import air.lovby.model.Mission;
import air.lovby.model.MissionDetail;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class BalanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so it is shared by every instance. The credit animation reads its lovies value and
     * is skipped while it is null.
     */
    private static Mission mission;
    /**
     * Static one-shot flag: the next list setup plays the credit animation and clears it.
     */
    private static Boolean shouldAnimateCredit = false;

    private View rootView;
    private Context context;
    private NetworkDialogUtils errorHelper;
    private ParameterRepository preferences;
    private StringsInitializer strings;
    private RequestQueue requestQueue;
    private String token;
    private LinearLayoutManager layoutManager;
    /**
     * True while a scroll-triggered page is loading; the movements listener then appends instead
     * of rebuilding the list.
     */
    private Boolean isLoadingMore = false;
    /**
     * Index into movements of the last tapped card, after removing the adapter's one-position
     * offset.
     */
    private int selectedPosition;
    private Activity activity;
    /**
     * Request code used when launching ProofActivity for a result.
     */
    private int requestCode = 99;
    private List<MissionDetail> movements;
    private BalanceAdapter movementsAdapter;
    private String movementsUrl;
    private String detailsUrl;
    private StringRequest currentRequest;
    private AbstractRecyclerBinding binding;

    public BalanceFragment() {
        // Required empty public constructor
    }

    /**
     * Needs the inflated root view for its context and the hosting activity for the parameter
     * store. The token and both URLs are read once here.
     */
    private void initFields() {

        activity = getActivity();
        context = rootView.getContext();
        errorHelper = new NetworkDialogUtils(context);
        preferences = new ParameterRepository( activity.getApplication());
        strings = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);

        token = preferences.getParameter("token");
        movementsUrl = preferences.getParameter("movementsUrl");
        detailsUrl = preferences.getParameter("detailsUserUrl");
    }

    /**
     * The progress bar stays shown until the first movements response arrives.
     */
    private void setupSwipeRefresh() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void loadUserDetails() {

        currentRequest = new StringRequest(
                Request.Method.GET,
                detailsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty body counts as a failed load and offers a retry. A non-empty
                        // one is saved as the user JSON, which the credit animation later parses,
                        // and starts a fresh load of page 1.
                        if (s.equals("")){
                            errorHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
                                loadUserDetails();
                            },(dialogInterface, i) -> {
                                if (activity!= null){
                                    activity.finish();
                                }
                            });
                        } else {
                            preferences.setParameter("jsonUser",s);
                            // Cleared so page 1 replaces the list rather than appending to it.
                            isLoadingMore = false;
                            loadMovements(1,15);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!errorHelper.handleError(volleyError)){
                            errorHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
                                loadUserDetails();
                            },(dialogInterface, i) -> {
                                if (activity!= null){
                                    activity.finish();
                                }
                            });

                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("authToken", token);
                return map;
            }
        };

        requestQueue.add(currentRequest);
    }

    private void reloadUserDetails() {

        loadUserDetails();
    }

    private void setupMovementsList() {

        // The flag is cleared after the animation starts, so later rebuilds, such as after a
        // refresh, do not replay it.
        if (shouldAnimateCredit){
            showCreditAnimation();
            shouldAnimateCredit=false;
        }

        // Each first page builds a new adapter and layout manager over the freshly parsed
        // movements.
        binding.recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(layoutManager);
        movementsAdapter =  new BalanceAdapter(movements, context, activity);
        binding.recyclerView.setAdapter(movementsAdapter);
        // Clearing earlier listeners keeps rebuilt lists from stacking endless-scroll listeners
        // that would each request the next page.
        binding.recyclerView.clearOnScrollListeners();
        binding.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                isLoadingMore = true;
                // The page requested is one past the page the listener reports, e.g. a report of 1
                // loads page 2.
                BalanceFragment.this.loadNextPage(page + 1);
            }
        }
        );

        movementsAdapter.setOnItemClickListener(itemClickListener);

        binding.recyclerView.setVisibility(View.VISIBLE);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts over from the user details, so the list is rebuilt from page 1 after
        // returning from a detail screen.
        isLoadingMore = false;
        reloadUserDetails();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue!=null){
            // The filter accepts every request, so all requests still in this queue are cancelled.
            // currentRequest is cleared as a side effect each time the filter is applied.
            requestQueue.cancelAll(
                    new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            currentRequest = null;
                            return true;
                        }
                    }


            );
        }
    }


    public void showCreditAnimation() {
        // The sound is created in every case but played only when the "playSounds" parameter is
        // "1".
        MediaPlayer mp = MediaPlayer.create(context, R.raw.lovby_up);
        if (preferences.getParameter("playSounds").equals("1")) {
            mp.start();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null && mission != null) {
            // An indefinite snackbar whose default text is hidden and replaced by the inflated
            // credit layout, which holds a title and the counter text. The count-up timer later
            // dismisses it.
            final Snackbar snackbar = Snackbar.make(binding.rootLayout, "", Snackbar.LENGTH_INDEFINITE);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView textView = snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setVisibility(View.INVISIBLE);
            View snackView = inflater.inflate(R.layout.credit_snackbar, null);
            TextView titleView = snackView.findViewById(R.id.snackbar_text);
            titleView.setText(strings.getShortString(602));
            TextView textViewTop = (TextView) snackView.findViewById(R.id.snackbar_lovies);
            snackbarLayout.addView(snackView);
            snackbar.show();

            // The starting count is the value parsed from the stored user JSON minus the mission's
            // lovies, and the target adds them back, so the count ends at the parsed value.
            int initPoints = (Integer.parseInt(JsonParser.parseUser(preferences.getParameter("jsonUser")).getLanguage()) - mission.getLovies());
            int totPoints = initPoints+mission.getLovies();
            int startDelta =1;
            int increm = 1;
            // The count runs for 1300 ms. Below 1300 points the tick interval grows, e.g. 500
            // points gives 1300/500 = 2 ms ticks with step 1. From 1300 up the interval stays 1 ms
            // and the step grows, e.g. 2600 points gives a step of 2. Integer division truncates
            // before Math.round, and the max with 1 keeps a zero or negative start from dividing
            // by zero.
            if (initPoints < 1300){
                startDelta = Math.round(1300/Math.max(initPoints, 1));
            } else {
                increm =  Math.round(initPoints/1300);
            }
            new LoviesCountUpTimer(this,1300,startDelta,initPoints,increm, textViewTop,totPoints,snackbar).start();

        }
    }

    private void loadNextPage(int page) {
        // Pages are always 15 items, the same size as the first page loaded after the user
        // details.
        int size = 15;
        loadMovements(page,size);
    }

    @Override
    public void onRefresh() {
        // A refresh cancels requests tagged with the context and restarts from the user details,
        // which reloads page 1 in replace mode.
        isLoadingMore = false;
        if (requestQueue!=null){
            requestQueue.cancelAll(context);
        }
        loadUserDetails();
    }

    private void loadMovements(int page, int size) {
        // Paging is passed as query parameters, e.g. page 2 becomes movementsUrl +
        // "?page=2&size=15".
        String url = movementsUrl + "?page=" + page + "&size=" + size;

        currentRequest = new StringRequest(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (!s.equals("")){
                            // The raw body is saved as "jsonMovements" before parsing, for both
                            // first and later pages.
                            preferences.setParameter("jsonMovements",s);
                            if (!isLoadingMore) {
                                movements = JsonParser.parseMovements(s);
                                if (movements != null) {
                                    binding.progressBar.setVisibility(View.GONE);
                                    binding.emptyText.setVisibility(View.GONE);
                                    // A parse result that is not null, even if empty, builds the
                                    // list; only null shows the empty message.
                                    setupMovementsList();

                                } else {
                                    binding.emptyText.setText(strings.getShortString(657));
                                    binding.emptyText.setVisibility(View.VISIBLE);
                                    binding.progressBar.setVisibility(View.GONE);
                                }
                                binding.swipeRefreshLayout.setRefreshing(false);

                            } else {
                                // A further page that is null or empty is ignored, leaving the
                                // list unchanged.
                                List<MissionDetail> moreMovements = JsonParser.parseMovements(s);
                                if (moreMovements != null && moreMovements.size() > 0) {
                                    movements.addAll(moreMovements);
                                    // The start position is one past the first new index, the same
                                    // offset the click handler removes. For example, 15 existing
                                    // plus 15 new gives size 30 and an insert of 15 at position
                                    // 16.
                                    movementsAdapter.notifyItemRangeInserted(movements.size() - moreMovements.size() + 1, moreMovements.size());
                                }
                            }
                        }else {
                            binding.progressBar.setVisibility(View.GONE);
                            binding.emptyText.setVisibility(View.VISIBLE);
                            binding.emptyText.setText(strings.getShortString(657));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!errorHelper.handleError(volleyError)){
                            errorHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
                                // A retry after a failed movements page restarts from the user
                                // details, which reloads page 1.
                                loadUserDetails();
                            },(dialogInterface, i) -> {
                                if (activity!= null){
                                    activity.finish();
                                }
                            });
                        }
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("authToken", token);
                return map;
            }
        };

        requestQueue.add(currentRequest);

    }


    private BalanceAdapter.BalanceClickListener itemClickListener = new BalanceAdapter.BalanceClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only taps on the card itself react, and only movements with details open a screen.
            if (view.getId() == R.id.list_balance_card){

                // The adapter position is one ahead of the movements index, e.g. position 1 reads
                // movements.get(0).
                selectedPosition = position-1;
                TextView titleView = view.findViewById(R.id.balance_list_title);
                ImageView headerView = view.findViewById(R.id.balance_list_image);
                MissionDetail mMovement = movements.get(selectedPosition);
                if (mMovement.getHasDetails()){
                    // Movements without a prize id open ProofActivity. Its static setters are
                    // filled before launch, since the intent carries no extras.
                    if (mMovement.getIdPrize()== null){
                        Intent intent = new Intent(context, ProofActivity.class);

                        ProofActivity.setMovementId(String.valueOf(mMovement.getId()));
                        ProofActivity.setToolbarTitle(titleView.getText().toString(), titleView.getText().toString());
                        // On Lollipop and later, the card is the shared element for both the title
                        // and header transition names, and the launch goes through the activity
                        // with the transition options. Older versions pass empty transition names
                        // and launch from the fragment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ProofActivity.setHeaderImage(headerView.getTransitionName(), headerView.getDrawable());
                            ProofActivity.setToolbarTitle(titleView.getTransitionName(), titleView.getText().toString());
                            ProofActivity.setMovementId(String.valueOf(mMovement.getId()));
                            Pair<View, String> headerPair = Pair.create(view, titleView.getTransitionName());
                            Pair<View, String> heroImagePair = Pair.create(view, headerView.getTransitionName());
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, headerPair, heroImagePair);
                            activity.startActivityForResult(intent, requestCode, options.toBundle());
                        } else {
                            ProofActivity.setToolbarTitle("", titleView.getText().toString());
                            ProofActivity.setHeaderImage("", headerView.getDrawable());
                            ProofActivity.setMovementId(String.valueOf(mMovement.getId()));
                            startActivityForResult(intent, requestCode);

                        }

                    } else {
                        // Movements with a prize id open PrizeStatusActivity, configured through
                        // its static setters with the movement id, title and header image.
                        Intent intent = new Intent(context, PrizeStatusActivity.class);
                        PrizeStatusActivity.setProgId(String.valueOf(mMovement.getId()));
                        PrizeStatusActivity.setPrizeTitle(mMovement.getTitle());
                        PrizeStatusActivity.setHeader("",headerView.getDrawable());
                        activity.startActivity(intent);
                    }

                    // The list is hidden behind the progress bar on leaving; the reload in
                    // onResume brings it back.
                    binding.recyclerView.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                }


            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_balance, container, false);
        rootView = binding.getRoot();
        // initFields needs the root view, so it runs after inflation; loading starts later in
        // onResume.
        initFields();
        setupSwipeRefresh();
        return rootView;
    }

}

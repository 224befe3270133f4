/*
 * Shows a paged list of account movements. On each resume or swipe refresh it fetches the user
 * details with an auth header and saves the JSON under "jsonUser". It then requests the first page
 * of 15 movements, saving each page's JSON under "jsonMovements". The first page builds the
 * adapter and an endless scroll listener, and the later pages that listener requests are appended
 * while loadingMore is true. Tapping a card with details passes its data to ProofActivity through
 * static setters and opens it. A credit set earlier through setCredit is shown once, as a snackbar
 * with an animated count, when the list is next built.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.BalanceAdapter;
import air.lovby.model.Mission;
import air.lovby.model.MissionDetail;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceActivity extends AppCompatActivity
    implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Created in setupToolbar; onStop cancels its pending requests and onDestroy stops it.
   */
  private RequestQueue requestQueue;
  private StringRequest currentRequest;
  private ParameterRepository prefs;
  /**
   * Replaced by each first-page response and extended by later pages; the click handler indexes
   * into it, so it must stay in step with the adapter's rows.
   */
  private List<MissionDetail> movements;
  private String authToken;
  private String detailsUrl;
  private String movementsUrl;
  private LinearLayoutManager layoutManager;
  private TextView emptyText;
  private ProgressBar progressBar;
  private RecyclerView recyclerView;
  private BalanceAdapter movementAdapter;
  private Activity activity;
  private Context context;
  /**
   * Decides whether a movements response replaces the list (false) or is appended to it (true).
   * The scroll listener sets it; resume, refresh and a successful details load clear it.
   */
  private Boolean loadingMore = false;
  private NetworkDialogUtils dialogHelper;
  private StringsInitializer strings;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Static, so a value set through setCredit before this activity starts is seen by the new
   * instance; setupRecycler clears it after showing the snackbar.
   */
  static private Boolean sShowCredit = false;
  static private Mission sCreditInfo;
  private int selectedPosition;
  /**
   * Used both as the request code for ProofActivity and as the "result" extra returned on back.
   */
  private int requestCode = 99;

  /**
   * Only taps on the balance card view react, and only for items whose getHasDetails is true.
   */
  private BalanceAdapter.BalanceClickListener itemClickListener = new BalanceAdapter.BalanceClickListener() {
    @Override public void onItemClick(View view, int position) {
      if (view.getId() == R.id.list_balance_card) {
        // The adapter position is one past the list index, so position 1 maps to movements[0].
        selectedPosition = position - 1;
        // Toolbar title
        TextView title = view.findViewById(R.id.balance_list_title);
        // Get the item's picture
        ImageView imageView = view.findViewById(R.id.balance_list_image);
        // Get the selected item object
        MissionDetail detailsItem = movements.get(selectedPosition);

        if (detailsItem.getHasDetails())
        {
          // Create new intent for opening ProofActivity
          Intent intent = new Intent(context, ProofActivity.class);

          // Send values to ProofActivity
          ProofActivity.setMovementId(String.valueOf(detailsItem.getId()));
          // The first argument here is the visible text; both branches below call the setter
          // again, with the transition name or with an empty string.
          ProofActivity.setToolbarTitle(title.getText().toString(), title.getText().toString());


          // Transition names and scene animations exist only from API 21, so older devices get
          // empty names and a plain startActivityForResult.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ProofActivity.setHeaderImage(imageView.getTransitionName(), imageView.getDrawable());
            ProofActivity.setToolbarTitle(title.getTransitionName(), title.getText().toString());

            ProofActivity.setMovementId(String.valueOf(detailsItem.getId()));

            // Create pair transition for image and title(ToolbarTitle)
            // We will pass them into our activity
            Pair<View, String> p1 = Pair.create(view, title.getTransitionName());
            // Both pairs use the tapped card view as the shared element, keyed by the title's and
            // the image's transition names.
            Pair<View, String> p2 = Pair.create(view, imageView.getTransitionName());

            // Also apply transition animation
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p1, p2);
            activity.startActivityForResult(intent, requestCode, options.toBundle());
          }
          else {
            ProofActivity.setToolbarTitle("", title.getText().toString());
            ProofActivity.setHeaderImage("", imageView.getDrawable());
            ProofActivity.setMovementId(String.valueOf(detailsItem.getId()));
            startActivityForResult(intent, requestCode);
          }

          // The list is hidden while ProofActivity is open; the reload started in onResume
          // rebuilds it, and setupRecycler shows it again.
          recyclerView.setVisibility(View.GONE);
          progressBar.setVisibility(View.VISIBLE);

        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_balance);
    setupToolbar();
    initViews();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow goes through onBackPressed, so it returns the same result as the back key.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  // Hook method click event for back button
  @Override public void onBackPressed() {
    // The result is set before super.onBackPressed finishes the activity, so the caller receives
    // RESULT_OK with "result" equal to 99.
    Intent intent = new Intent();
    intent.putExtra("result", requestCode);
    setResult(RESULT_OK, intent);
    // Apply transition animation
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    super.onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Every return to the foreground reloads details and then page 1, replacing the list.
    loadingMore = false;
    refreshDetails();
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (requestQueue != null) {
      // The filter accepts every queued request, so all of them are cancelled. It clears
      // currentRequest once for each request it sees, so with an empty queue the field keeps its
      // value.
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
    // No null check; this relies on setupToolbar having created the queue in onCreate.
    requestQueue.stop();
  }

  @Override
  public void onRefresh() {
    loadingMore = false;
    if (requestQueue != null) {
      requestQueue.cancelAll(context);
    }
    // Restarts the whole chain, and because loadingMore is false the page 1 response replaces the
    // list.
    loadDetails();
  }


  /**
   * Plays a sound only when the "playSounds" parameter is "1". It then shows an indefinite
   * snackbar holding a custom view and starts a CreditCountdownTimer that updates its count and
   * later dismisses it. Without an inflater or credit info only the sound can play.
   */
  public void showCreditSnackbar()
  {
    MediaPlayer mp = MediaPlayer.create(context, R.raw.lovby_up);
    if (prefs.getParameter("playSounds").equals("1")) mp.start();

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
    if (inflater != null && sCreditInfo != null) {

      // The layout must contain a CoordinatorLayout with id main_content, or this cast fails.
      Snackbar snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.main_content), "", Snackbar.LENGTH_INDEFINITE);
      Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

      // Hide the text
      TextView textView = layout.findViewById(air.lovby.R.id.snackbar_text);
      // The default snackbar text is hidden so only the inflated credit view shows.
      textView.setVisibility(View.INVISIBLE);

      // Inflate our custom view
      View snackView = inflater.inflate(R.layout.credit_snackbar, null);
      // Configure the view
      TextView snackText = snackView.findViewById(R.id.snackbar_text);
      snackText.setText(strings.getShortString(602));
      TextView loviesText = snackView.findViewById(R.id.snackbar_lovies);

      // If the view is not covering the whole snackbar layout, add this line
      layout.addView(snackView);

      snackbar.show();

      // Do the countdown
      int finalValue = Integer.parseInt(JsonParser.parseUser(prefs.getParameter("jsonUser")).getLanguage());
      // finalValue is parsed as an int from the "jsonUser" JSON that loadDetails saved, and a
      // non-numeric value throws NumberFormatException. The count starts getLovies below that
      // value.
      int startValue = finalValue - sCreditInfo.getLovies();
      int animationDuration = 1300;
      int increment = 1;
      int intervals = 1;

      // Worked values with the 1300 ms duration: a start of 0 and 100 lovies gives a 13 ms
      // interval; a start of 260 gives 5 ms; a negative start keeps the 1 ms interval with an
      // increment of 1.
      if (startValue < animationDuration) {
        if (startValue == 0) {
          if (sCreditInfo.getLovies() > 0) {
            intervals = Math.round(animationDuration / sCreditInfo.getLovies());
          }
        }
        else if (startValue > 0) intervals = Math.round(animationDuration / startValue);
      }
      else {
        // For starts of 1300 or more, each 1 ms tick adds startValue / 1300 (integer division); a
        // start of 2600 gives an increment of 2.
        increment = Math.round(startValue / animationDuration);
        intervals = 1;
      }
      new CreditCountdownTimer(animationDuration, intervals, startValue,
          increment, loviesText, finalValue, snackbar).start();

    }
  }

  /**
   * Besides the toolbar, this sets up the context, preferences, strings, queue, token and URLs.
   * onCreate runs it first, so it is done before initViews and before onResume starts loadDetails.
   */
  private void setupToolbar() {
    activity = this;
    context = this;
    dialogHelper = new NetworkDialogUtils(BalanceActivity.this);
    prefs = new ParameterRepository(getApplication());
    strings = new StringsInitializer(BalanceActivity.this);

    requestQueue = Volley.newRequestQueue(context);
    authToken = prefs.getParameter("token");
    movementsUrl = prefs.getParameter("movementsUrl");
    detailsUrl = prefs.getParameter("detailsUserUrl");

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      // The title comes from string 132, upper-cased, on a white toolbar.
      getSupportActionBar().setTitle(strings.getShortString(132).toUpperCase());

      getSupportActionBar().setDisplayShowTitleEnabled(true);
      toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

    }
  }

  /**
   * The spinner stays visible until the first movements response hides it, and this activity
   * handles swipe-to-refresh.
   */
  private void initViews() {
    emptyText = findViewById(R.id.balance_noitems);
    progressBar = findViewById(R.id.balance_progress);
    progressBar.setVisibility(View.VISIBLE);

    refreshLayout = findViewById(R.id.swiperefresh);
    refreshLayout.setColorSchemeResources(R.color.colorAccent);
    refreshLayout.setOnRefreshListener(this);
  }

  /**
   * Sends a GET to detailsUrl with the authToken header. A non-empty body is saved and leads to
   * loading page 1. An empty body, or an error that handleError does not take, opens a retry
   * dialog whose buttons either call loadDetails again or finish the activity.
   */
  private void loadDetails()
  {
    currentRequest = new StringRequest(Request.Method.GET, detailsUrl,
        new Response.Listener<String>() {
          @Override public void onResponse(String response) {
            // Loaded details information
            if (!response.equals("")) {
              prefs.setParameter("jsonUser", response);
              loadingMore = false;
              // loadingMore is cleared so this first page replaces any list already shown.
              loadMovements(1, 15);
            }
            else {
              dialogHelper.showRetryDialog(requestQueue,
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      loadDetails();
                    }
                  },
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }
                  });
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Not loaded details information
            if (!dialogHelper.handleError(error)) {
              dialogHelper.showRetryDialog(requestQueue,
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      loadDetails();
                    }
                  },
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }
                  });
            }
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        // The token was read once in setupToolbar, so a token changed later in preferences is not
        // picked up here.
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("authToken", authToken);
        return requestHeaders;
      }
    };

    requestQueue.add(currentRequest);
  }

  private void loadMovements(int page, int pageSize) {
    // For example, page 2 gives movementsUrl + "?page=2&size=15". This StringRequest constructor
    // issues a GET.
    String params = "?page=" + page + "&size=" + pageSize;

    currentRequest = new StringRequest(movementsUrl + params,
        new Response.Listener<String>() {
          @Override public void onResponse(String response) {
            // Loaded movements list
            if (!response.equals("")) {
              prefs.setParameter("jsonMovements", response);
              if (!loadingMore) {
                // Create the object
                movements = JsonParser.parseMovements(response);
                // When parsing returns null, string 657 is shown as the empty message in place of
                // the list.
                if (movements != null) {
                  progressBar.setVisibility(View.GONE);
                  emptyText.setVisibility(View.GONE);
                  setupRecycler();
                }
                else {
                  emptyText.setText(strings.getShortString(657));
                  emptyText.setVisibility(View.VISIBLE);
                  progressBar.setVisibility(View.GONE);
                }
                // The swipe spinner is stopped only when the list is replaced, not when a page is
                // appended.
                refreshLayout.setRefreshing(false);
              }
              else {
                List<MissionDetail> nextMovements = JsonParser.parseMovements(response);
                // A null or empty next page is ignored, so scrolling past the end adds nothing.
                if (nextMovements != null && nextMovements.size() > 0) {
                  movements.addAll(nextMovements);
                  // The rows start one past the list, as in the click handler.
                  movementAdapter.notifyItemRangeInserted(movements.size() - nextMovements.size() + 1, nextMovements.size());
                }
              }
            }
            else {
              // The empty-body case shows the same empty message as a null parse.
              progressBar = findViewById(R.id.balance_progress);
              progressBar.setVisibility(View.GONE);
              emptyText.setVisibility(View.VISIBLE);
              emptyText.setText(strings.getShortString(657));
            }
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Not loaded movements
            if (!dialogHelper.handleError(error)) {
              dialogHelper.showRetryDialog(requestQueue,
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      // Retrying after a movements error restarts from loadDetails, which reloads
                      // page 1 and not the page that failed.
                      loadDetails();
                    }
                  },
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                      finish();
                    }
                  });
            }
          }
        }
    ) {
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("authToken", authToken);
        return requestHeaders;
      }
    };
    requestQueue.add(currentRequest);
  }

  /**
   * Runs for each first-page response, building a new adapter and scroll listener over the current
   * list. The credit snackbar is shown here because finalValue needs the "jsonUser" JSON saved
   * just before.
   */
  private void setupRecycler() {
    if (sShowCredit) {
      showCreditSnackbar();
      sShowCredit = false;
    }
    recyclerView = findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);

    layoutManager = new LinearLayoutManager(BalanceActivity.this);
    recyclerView.setLayoutManager(layoutManager);

    movementAdapter = new BalanceAdapter(movements, context, activity);
    recyclerView.setAdapter(movementAdapter);

    // Removing old listeners keeps repeated refreshes from stacking several endless-scroll
    // listeners on one view.
    recyclerView.clearOnScrollListeners();
    recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
      @Override
      public void onLoadMore(int pageNum, int totalItemsCount) {
        loadingMore = true;
        // The page sent to the server is one past the pageNum the listener reports.
        loadNextPage(pageNum + 1);
      }
    });

    movementAdapter.setOnItemClickListener(itemClickListener);

    recyclerView.setVisibility(View.VISIBLE);
  }

  private void loadNextPage(int page) {
    loadMovements(page, 15);
  }

  private void refreshDetails() {
    loadDetails();
  }

  /**
   * Static, so a caller sets it before starting or resuming this activity; the mission's getLovies
   * sets how far the snackbar count climbs.
   */
  public static void setCredit(Boolean showCredit, Mission mission)
  {
    sShowCredit = showCredit;
    sCreditInfo = mission;
  }
}

/*
 * Shows the user's friend page: localized texts, the user's deep-link code with a share action, a
 * help link, and a paged friend list fetched with Volley. onCreate reads the token and the stored
 * user JSON from ParameterRepository, then fills the toolbar, header image and texts. onResume
 * resets paging and requests page 1. The shared responseListener uses the loadingMore flag to
 * decide whether a response replaces the list and rebuilds the RecyclerView through showFriends,
 * or is appended to it, so the flag must be set before any loadFriends call that should append.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.FriendListAdapter;
import air.lovby.binding.FriendsBinding;
import air.lovby.model.User;
import air.lovby.model.Friend;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import java.util.List;
import java.util.Map;

public class FriendsActivity extends AppCompatActivity {
    private Context context;
    private ParameterRepository preferences;
    private StringsInitializer strings;
    private FriendsBinding binding;
    private User user;
    /**
     * The friend list currently on screen, null until a first page parses. The adapter built in
     * showFriends is given this list, and append mode adds to it and then calls
     * notifyDataSetChanged.
     */
    private List<Friend> friends;
    private StringRequest friendsRequest;
    private RequestQueue requestQueue;
    private NetworkDialogUtils errorDialogs;
    /**
     * Both are read once in initServices; token is sent as the authToken header of every friends
     * request.
     */
    private String token, userJson;
    /**
     * False means the next response replaces friends; true means it is appended. onResume clears
     * it and the scroll listener sets it, and nothing else resets it, so responses keep appending
     * until the next resume.
     */
    private Boolean loadingMore = false;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition is applied after the default back handling has finished the
        // activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before setupListeners, which writes every text and visibility
        // through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_friends);

        // The order matters: setupToolbar and setupListeners read strings, preferences and user,
        // which initServices creates.
        initServices();
        setupToolbar();
        setupListeners();
    }

    private void initServices() {
        context = this;
        preferences = new ParameterRepository(getApplication());
        strings = new StringsInitializer(this);
        errorDialogs = new NetworkDialogUtils(context);

        token = preferences.getParameter("token");
        userJson = preferences.getParameter("jsonUser");
        // The user object comes from the JSON stored in preferences; setupListeners reads its deep
        // link and its beta flag.
        user = JsonParser.parseUser(userJson);

        // One queue per activity instance; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same fade transition
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(strings.getShortString(58).toUpperCase());
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        /* setup collapsing header image */
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        // The collapsing layout is given the same localized, upper-cased title as the action bar.
        collapsingToolbarLayout.setTitle(strings.getShortString(58).toUpperCase());

        collapsingToolbarLayout.setContentScrimColor(ContextCompat.getColor(this, R.color.white));
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar1);

        ImageView headerImageView = (ImageView) findViewById(R.id.header_collpasing_image);
        // The header image URL is configured in preferences. With NO_CACHE for both memory and
        // network, it is fetched again on each creation; noimg shows while loading and on failure.
        String url = preferences.getParameter("friendsActivityImage");
        RequestCreator requestCreator = Picasso.get().load(url);
        requestCreator.placeholder(R.drawable.noimg);
        requestCreator.error(R.drawable.noimg);
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        requestCreator.into(headerImageView);
    }

    private void setupListeners() {
        // Each text is a numbered localized string passed through toSpanned before display.
        binding.friendsParagraph1.setText(NetworkDialogUtils.toSpanned(strings.getShortString(233)));
        binding.friendsParagraph2.setText(NetworkDialogUtils.toSpanned(strings.getShortString(504)));
        binding.friendsShareButton.setText(NetworkDialogUtils.toSpanned(strings.getShortString(508)));
        binding.friendsParagraph5.setText(NetworkDialogUtils.toSpanned(strings.getShortString(507)));
        binding.friendsMyfriendsTitle.setText(NetworkDialogUtils.toSpanned(strings.getShortString(909)));
        binding.friendsMyfriendsNooneText.setText(NetworkDialogUtils.toSpanned(strings.getShortString(803)));
        // The deep-link code is shown as stored, without span conversion.
        binding.friendsUserCode.setText(user.getDeepLink());
        binding.friendsLockedMessage.setText(NetworkDialogUtils.toSpanned(strings.getShortString(562)));
        binding.friendsHelp.setText(NetworkDialogUtils.toSpanned(strings.getShortString(555)));

        /* share the user's friend link */
        binding.friendsShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the configured friendUrl prefix joined directly to the deep
                // link: prefix P and code C give PC, with no separator added.
                sendIntent.putExtra(Intent.EXTRA_TEXT, preferences.getParameter("friendUrl") + user.getDeepLink());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, strings.getShortString(68)));
            }
        });

        /* setup click listeners */
        binding.friendsHelpBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The help page is helpUrl with "/?q=6" appended; the bundle's url and title keys
                // are what WebViewActivity receives.
                bundle.putString("url", preferences.getParameter("helpUrl") + "/?q=6");
                bundle.putString("title", strings.getShortString(554));
                intent.putExtras(bundle);
                // The transition is set before startActivity is called.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                startActivity(intent);
            }
        });

        binding.friendsMyfriendsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title and the help icon open the same long-string alert with an empty title.
                errorDialogs.showAlert("", strings.getLongString(915));
            }
        });

        binding.friendsMyfriendsHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialogs.showAlert("", strings.getLongString(915));
            }
        });

        // The beta flag picks which of the two blocks is visible; the other is set to GONE, so
        // exactly one shows.
        if (user.getBetaEnabled()) {
            binding.friendsEnabled.setVisibility(View.VISIBLE);
            binding.friendsDisabled.setVisibility(View.GONE);
        } else {
            binding.friendsEnabled.setVisibility(View.GONE);
            binding.friendsDisabled.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets to replace mode and reloads page 1, so the list is rebuilt after
        // returning from another screen.
        loadingMore = false;
        loadFriends(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is destroyed.
        requestQueue.stop();
    }

    private void loadFriends(int page) {
        String baseUrl = preferences.getParameter("friendsListUrl");
        // Pages hold 16 items; for example, page 2 builds baseUrl + "?page=2&size=16".
        String url = baseUrl + "?page=" + page + "&size=16";

        friendsRequest = new StringRequest(Request.Method.GET, url, responseListener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // handleError returning false means it showed nothing itself. The retry dialog
                // then either reloads from page 1 or, on the second button, does nothing.
                if (!errorDialogs.handleError(error))
                    errorDialogs.showRetryDialog(requestQueue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A retry always asks for page 1, whatever page failed.
                                    loadFriends(1);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // The header map is rebuilt on every call and carries only the auth token.
                Map<String, String> params = new HashMap<>();
                params.put("authToken", token);
                return params;
            };
        };

        // Requests tagged with this activity are cancelled before the new request is queued.
        requestQueue.cancelAll(this);
        requestQueue.add(friendsRequest);
    }

    /**
     * Receives every friends response. The page that was asked for is not passed in, so
     * loadingMore alone decides between replace and append.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String unformattedResponse) {
            if (!loadingMore) {
                // Replace mode: the parsed page becomes the whole list.
                friends = Friend.listFromJson(unformattedResponse);

                // An unparseable response gives a dialog whose retry reloads page 1 and whose
                // other button closes the activity.
                if (friends == null) {
                    errorDialogs.showRetryDialog(requestQueue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadFriends(1);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                } else

                    showFriends();
            }
            else {
                // Append mode: the new page is parsed into its own list first.
                List<Friend> friendList = Friend.listFromJson(unformattedResponse);

                // With no first page to append to, page 1 is requested instead.
                if (friends == null)
                    loadFriends(1);
                else if (friendList != null) {
                    // A null parse of a later page is ignored; otherwise the items are added and
                    // the existing adapter is told the data changed.
                    friends.addAll(friendList);
                    binding.friendsMyfriendsList.getAdapter().notifyDataSetChanged();
                }


            }
        }
    };


    private void showFriends() {
        // An empty list hides the list block and shows the "no one" block instead.
        if (friends.size() > 0) {

            /* list found: show list */
            binding.friendsMyfriendsVisible.setVisibility(View.VISIBLE);
            binding.friendsMyfriendsEmpty.setVisibility(View.GONE);

            /* initialize recyclerView */
            binding.friendsMyfriendsList.setHasFixedSize(true);
            binding.friendsMyfriendsList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            binding.friendsMyfriendsList.setLayoutManager(layoutManager);
            FriendListAdapter adapter = new FriendListAdapter(friends, context);
            binding.friendsMyfriendsList.setAdapter(adapter);

            // Earlier scroll listeners are removed first, so repeated showFriends calls leave only
            // one endless-scroll listener attached.
            binding.friendsMyfriendsList.clearOnScrollListeners();
            binding.friendsMyfriendsList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // The flag must be set before the request goes out, so the response is
                    // appended rather than replacing the list.
                    loadingMore = true;
                    // The pre-increment sends page + 1: a callback with page 1 requests page 2.
                    loadFriends(++page);
                }
            });

        } else {
            binding.friendsMyfriendsVisible.setVisibility(View.GONE);
            binding.friendsMyfriendsEmpty.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows a user's list of status records in a recycler view and keeps it in step with the server
 * through Volley GET requests, each carrying the saved token in an authToken header. onCreateView
 * inflates the binding and reads the token, URLs and cached JSON from the parameter repository.
 * Each onResume fetches user details; a reply that parses is stored and calls loadData, which
 * draws any cached list first and then fetches a fresh one. Tapping an item sends a refresh
 * request for its code, and on success the fragment detaches and reattaches itself so its views
 * are rebuilt. Failures open a retry dialog whose other button finishes the activity.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.WebViewActivity;
import air.lovby.adapter.SocialLinksAdapter;
import air.lovby.binding.CurriculumBaseBinding;
import air.lovby.model.User;
import air.lovby.model.StatusRecord;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class CurriculumFragment extends Fragment {

    /**
     * Package-private, like activity and requestQueue, so RefreshErrorListener and its dialog
     * listeners in this package can reach them.
     */
    NetworkDialogUtils errorHandler;
    Activity activity;
    private Context context;
    private View rootView;
    private CurriculumBaseBinding binding;
    private String authToken;
    private ParameterRepository preferences;
    private User userProfile;
    private StringsInitializer strings;
    private String profileCurriculumUrl;
    /**
     * Last parsed list, and null when parsing failed; refreshItem indexes into it by adapter
     * position.
     */
    private List<StatusRecord> curriculumItems;
    /**
     * Read once in initFields; loadData skips drawing the cache when it holds the value "0".
     */
    private String cachedCurriculumJson;
    private String userDetailsUrl;
    RequestQueue requestQueue;
    /**
     * Shared by fetchCurriculum and refreshItem; fetchUserDetails builds its own local request
     * instead.
     */
    private StringRequest request;
    //Success Listener
    private Response.Listener<String> refreshSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            AppUtils.hideProgress();
            // SUCCESS AND RELOAD THE FRAGMENT TO REFRESH PAGE
            try {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.detach(CurriculumFragment.this);
                ft.attach(CurriculumFragment.this);
                ft.commit();
            } catch (Exception ex) {
                Crashlytics.logException(new Exception("Errore nell'aggiornamento della schermata: CurriculumFragment successRefreshListener"));
            }
            // For example, a body of "Done" wrapped in double quotes is shown as Done, and an
            // empty body shows no alert.
            if (!response.equals("")) {
                errorHandler.showAlert("", response.replace("\"", ""));
            }
        }
    };
    //Success Listener
    private Response.Listener<String> curriculumListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            curriculumItems = JsonParser.parseCurriculumList(response);
            if (curriculumItems == null) {
                errorHandler.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fetchCurriculum();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                });
            } else {
                preferences.setParameter("jsonCurriculum", response);
                showCurriculum();
            }
        }
    };
    //Success Listener
    private Response.Listener<String> userListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Only a body that parses is stored and loaded; any other is skipped.
                userProfile = JsonParser.parseUser(response);
                if (userProfile == null) return;
                preferences.setParameter("jsonUser", response);
                loadData();
            } catch (Exception re) {
                // Exceptions from parsing, saving or loadData are printed and swallowed, so the
                // screen stays as it was.
                re.printStackTrace();
            }
        }
    };

    public CurriculumFragment() {
    }

    /**
     * Errors that errorHandler.handleError does not take care of (it returns false) get the same
     * retry or finish dialog as an unparseable body.
     */
    private void fetchCurriculum() {
        request = new StringRequest(Request.Method.GET, profileCurriculumUrl, curriculumListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!errorHandler.handleError(error)) {
                    errorHandler.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fetchCurriculum();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.finish();
                        }
                    });
                }
            }
        }) {
            // The token is read once in initFields, so a token stored later is only used after the
            // view is created again.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.cancelAll(this);
        requestQueue.add(request);
    }

    /**
     * Unlike the other requests, this one does not call cancelAll first and uses errorHandler's
     * own error listener, so it offers no retry dialog here.
     */
    private void fetchUserDetails() {
        StringRequest request = new StringRequest(Request.Method.GET, userDetailsUrl, userListener,
                errorHandler.createErrorListener()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Needs rootView set and an attached activity, so onCreateView calls it right after inflation;
     * every later method relies on the fields it fills. userProfile starts from the stored
     * jsonUser so showCurriculum has a model before the network replies.
     */
    private void initFields() {
        activity = getActivity();
        context = rootView.getContext();
        errorHandler = new NetworkDialogUtils(context);
        preferences = new ParameterRepository(activity.getApplication());
        strings = new StringsInitializer(context);
        // A new queue each time the view is created, paired with stop() in onDestroyView.
        requestQueue = Volley.newRequestQueue(context);
        authToken = preferences.getParameter("token");
        profileCurriculumUrl = preferences.getParameter("profileCurriculum");
        cachedCurriculumJson = preferences.getParameter("jsonCurriculum");
        userDetailsUrl = preferences.getParameter("detailsUserUrl");
        userProfile = JsonParser.parseUser(preferences.getParameter ("jsonUser"));
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchUserDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    /**
     * Draws the cached list at once unless the cache holds "0", then always asks the server;
     * curriculumListener redraws when the answer arrives, so stored data is shown first.
     */
    public void loadData() {
        if (!(cachedCurriculumJson.equals("0"))) {
            curriculumItems = JsonParser.parseCurriculumList(cachedCurriculumJson);
            showCurriculum();
        }
        fetchCurriculum();
    }

    /**
     * A null list leaves the list views untouched but still fills the help, title and disclaimer
     * texts and binds userProfile. A non-empty list gets a new adapter on each call, and an empty
     * one shows the empty message instead.
     */
    public void showCurriculum() {

        // RECYCLER VIEW
        if (curriculumItems!= null) {
            if (curriculumItems.size() > 0) {
                RecyclerView recyclerView = binding.recyclerView;
                SocialLinksAdapter adapter = new SocialLinksAdapter(curriculumItems, context);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setNestedScrollingEnabled(false);
                binding.curriculumEmpty.setVisibility(View.GONE);
                adapter.setOnSocialLinkClickListener(new SocialLinksAdapter.OnSocialLinkClickListener() {
                    @Override
                    public void onClick(View view) {

                    }

                    @Override
                    public void onSocialLinkClick(int position) {
                        refreshItem(position);
                    }
                });
            } else {
                binding.curriculumEmpty.setText(NetworkDialogUtils.toSpanned(strings.getLongString (634)));
                binding.curriculumEmpty.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
            }
        }
        //HTML TEXTS AND LINKS
        binding.curriculumHelp.setText(NetworkDialogUtils.toSpanned(strings.getShortString (798)));

        binding.curriculumHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The help URL is read from preferences on each tap, not kept in a field.
                bundle.putString ("url", preferences.getParameter ("curriculumHelp"));
                bundle.putString ("title", strings.getShortString (554));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // For a user who is not logged in, the empty message stays hidden even when the list is
        // empty.
        if (!userProfile.getLoggedIn()) {
            binding.curriculumEmpty.setVisibility(View.GONE);
        }
        binding.setViewModel(userProfile);
        binding.curriculumTitle.setText (NetworkDialogUtils.toSpanned(strings.getShortString (759)));
        binding.curriculumDisclaimer.setText (NetworkDialogUtils.toSpanned(strings.getLongString (636)));
        // Applies the bound model at once instead of waiting for the next frame.
        binding.executePendingBindings ();
    }

    /**
     * The position must be a valid index into curriculumItems. The item's code is appended
     * directly to the stored base URL with no separator, so base B and code C give B followed by
     * C.
     */
    void refreshItem(int indexItem) {
        AppUtils.showProgress(context, "", strings.getShortString(650));
        String urlRequest = preferences.getParameter("curriculumRefreshUrl") + curriculumItems.get(indexItem).getCode();
        // RefreshErrorListener keeps the position so its retry button can call refreshItem again
        // for the same item.
        request = new StringRequest(Request.Method.GET, urlRequest, refreshSuccessListener, new RefreshErrorListener(this, indexItem)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", authToken);
                return params;
            }
        };
        requestQueue.cancelAll(this);
        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_social_curriculum, container, false);
        // rootView must be set before initFields reads its context.
        rootView = binding.getRoot();

        initFields();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        activity = getActivity();
        super.onAttach(context);


    }
}

/*
 * Shows social-network statistics. A list of ViewState entries is parsed from JSON, four of the
 * entries are bound to the layout, and the stats of the first ready entry are listed with its icon
 * tinted. onResume binds the cached list, if there is one, and then fetches a fresh list; a parsed
 * response is stored and bound again, while a parse or network failure offers a retry or finishes
 * the activity. Tapping a social that is not ready opens a progress dialog and starts that
 * service's connector with refreshListener and errorListener, and a success triggers a new fetch.
 * onActivityResult forwards results to the connectors this fragment kept.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.adapter.SocialStatsAdapter;
import air.lovby.binding.SocialScoreBaseBinding;
import air.lovby.model.StringsInitializer;
import air.lovby.model.ViewState;
import air.lovby.prefs.ParameterRepository;
import air.lovby.services.FacebookConnector;
import air.lovby.services.GoogleConnector;
import air.lovby.services.TwitterConnector;
import air.lovby.services.InstagramService;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SocialScoreFragment extends Fragment {

    private NetworkDialogUtils alertHelper;
    private ViewState facebookSocial;
    private ViewState instagramSocial;
    private ViewState twitterSocial;
    private ViewState youtubeSocial;
    private String profileSocialsUrl;
    /**
     * Success path of fetchProfileSocials. A null parse result opens a retry dialog: retrying
     * calls fetchProfileSocials again, and the other choice finishes the activity.
     */
    private Response.Listener<String> profileSocialsListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Only a parsed response replaces the stored copy, so the cache always parses.
            socials = JsonParser.parseSocialsList(response);

            if (socials == null) {
                alertHelper.showRetryDialog(requestQueue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fetchProfileSocials();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }
                );
            } else {
                prefs.setParameter("jsonSocials", response);
                bindSocials();
            }
        }
    };
    private RequestQueue requestQueue;
    private StringRequest profileSocialsRequest;
    private String token;
    private Context context;
    private View view;
    private SocialScoreBaseBinding binding;
    private ParameterRepository prefs;
    private Activity activity;
    private List<ViewState> socials;
    /**
     * Read once in initDependencies, where "0" means nothing is cached. profileSocialsListener
     * writes newer JSON to preferences only, so this field keeps the value read at view creation.
     */
    private String jsonSocials;
    /**
     * Assigned only by showProgress, so it stays null until a social that is not ready is tapped.
     */
    private ProgressDialog progressDialog;
    private StringsInitializer stringResolver;
    private FacebookConnector facebookLoginTask;
    /**
     * Success path given to every connector. It closes the dialog from showProgress and reloads
     * the list, so the newly connected social's state is bound. Any exception inside is only
     * printed.
     */
    private Response.Listener<String> refreshListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                progressDialog.dismiss();
                fetchProfileSocials();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Error Response Listener
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            NetworkResponse networkResponse = error.networkResponse;

            progressDialog.dismiss();

            if (networkResponse != null && networkResponse.statusCode == 400) {
                try {

                    JSONObject obj = new JSONObject(new String(networkResponse.data));
                    String message = obj.getString("Message");

                    alertHelper.showAlert("", String.valueOf(Html.fromHtml(message)), android.R.drawable.ic_dialog_alert);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                if (progressDialog != null)
                    progressDialog.dismiss();

                alertHelper.showAlert(
                        stringResolver.getShortString(644),
                        stringResolver.getShortString(298),
                        android.R.drawable.ic_dialog_alert);
            }
        }
    };
    private InstagramService instagramService;
    private GoogleConnector youtubeService;

    /**
     * Fetching profile informations from ServerAPI
     */
    private void fetchProfileSocials() {

        // The token travels in the map returned by getHeaders(), not in the URL.
        profileSocialsRequest = new StringRequest(Request.Method.GET,
                profileSocialsUrl, profileSocialsListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A true result from handleError ends here. Otherwise the user can retry, which
                // sends a new request, or leave, which finishes the activity.
                if (alertHelper.handleError(error))
                    return;

                alertHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fetchProfileSocials();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                            }
                        }
                );
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", token);
                return params;
            }
        };

        requestQueue.cancelAll(this);
        requestQueue.add(profileSocialsRequest);
    }

    /**
     * The context comes from the inflated root view, so this must run after view is assigned in
     * onCreateView(...).
     */
    private void initDependencies() {

        activity = getActivity();
        context = view.getContext();
        alertHelper = new NetworkDialogUtils(context);
        prefs = new ParameterRepository(activity.getApplication());
        stringResolver = new StringsInitializer(context);
        // A new queue for each view; onDestroyView stops it.
        requestQueue = Volley.newRequestQueue(context);
        token = prefs.getParameter("token");
        profileSocialsUrl = prefs.getParameter("profileSocials");
        jsonSocials = prefs.getParameter("jsonSocials");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a dialog left from showProgress before the list is reloaded.
        if (progressDialog != null)
            progressDialog.dismiss();

        restoreSocials();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    public void restoreSocials() {

        // Cached data is bound first so the screen is filled before the network answers, and the
        // fetch always follows. Only parsed responses are ever stored, so the cache is expected to
        // parse.
        if (!jsonSocials.equals("0")) {
            socials = JsonParser.parseSocialsList(jsonSocials);
            bindSocials();
        }

        fetchProfileSocials();
    }

    public void showProgress() {

        // Each call replaces the field with a new dialog. The connectors receive this instance, so
        // this must run before a connector is created.
        progressDialog = ProgressDialog.show(context, "",
                stringResolver.getShortString(650));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

    }

    public void bindSocials() {

        // The list must hold at least five entries. Index 0 goes to facebookSocial, 1 to
        // twitterSocial, 2 to instagramSocial and 4 to youtubeSocial; index 3 is not bound here.
        facebookSocial = socials.get(0);
        instagramSocial = socials.get(2);
        twitterSocial = socials.get(1);
        youtubeSocial = socials.get(4);

        binding.setFirstModel(facebookSocial);
        binding.setSecondModel(instagramSocial);
        binding.setThirdModel(twitterSocial);
        binding.setFourthModel(youtubeSocial);

        binding.nameText.setText(stringResolver.getShortString(362));
        binding.rankText.setText(stringResolver.getShortString(758));
        binding.labelText.setText(stringResolver.getShortString(757));
        binding.priceText.setText(stringResolver.getShortString(757));
        binding.valueText.setText(stringResolver.getShortString(757));
        binding.disclaimerText.setText(stringResolver.getShortString(757));

        binding.setTabViewModel(new SocialClickHandler());
        // Pushes the new models into the views now, before the list below is set up.
        binding.executePendingBindings();

        // First social whose data is ready is selected
        int firstSelected = -1;

        for (int i = 0; i < socials.size(); ++i) {
            if (socials.get(i).getReady()) {
                firstSelected = i;
                break;
            }
        }

        // Example: if entry 0 is not ready and entry 1 is, firstSelected is 1, startIcon is tinted
        // twitter_blue, the other three icons turn grey, and entry 1's items fill the list. If no
        // entry is ready, the list is left as it was. If the first ready entry is 3, the list is
        // shown but no icon colour changes.
        if (firstSelected != -1) {

            updateSocialColors(firstSelected);

            SocialStatsAdapter adapter = new SocialStatsAdapter(socials.get(firstSelected).getItems(), context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            binding.listView.setAdapter(adapter);
            binding.listView.setLayoutManager(layoutManager);
            binding.listView.setVisibility(View.VISIBLE);
            binding.listView.setNestedScrollingEnabled(false);

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dismisses the dialog opened by showProgress, then passes the result to each connector
        // that was created; any connector not yet made is skipped.
        progressDialog.dismiss();

        if (youtubeService != null) {
            youtubeService.onActivityResult(requestCode, resultCode, data);
        }

        if (facebookLoginTask != null) {
            facebookLoginTask.onActivityResult(requestCode, resultCode, data);
        }

        if (instagramService != null) {
            instagramService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tints one icon in its service colour and the other three grey. The index uses the same
     * positions as bindSocials, and any index other than 0, 1, 2 or 4 changes nothing.
     */
    public void updateSocialColors(int selectedIndex) {

        switch (selectedIndex) {
            case 0:

                binding.arrowImage.setColorFilter(ContextCompat.getColor(context, R.color.facebook_on));
                binding.startIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.badgeImage.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.endIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));

                break;
            case 1:

                binding.startIcon.setColorFilter(ContextCompat.getColor(context, R.color.twitter_blue));
                binding.arrowImage.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.badgeImage.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.endIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));

                break;

            case 2:

                binding.badgeImage.setColorFilter(ContextCompat.getColor(context, R.color.instagram_on));
                binding.arrowImage.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.startIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.endIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));

                break;
            case 4:

                binding.endIcon.setColorFilter(ContextCompat.getColor(context, R.color.youtube_on));
                binding.arrowImage.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.startIcon.setColorFilter(ContextCompat.getColor(context, R.color.grey));
                binding.badgeImage.setColorFilter(ContextCompat.getColor(context, R.color.grey));

                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {


        binding = androidx.databinding.DataBindingUtil.inflate(
                inflater, R.layout.fragment_social_score, container, false);

        view = binding.getRoot();

        initDependencies();

        return view;
    }

    @Override
    public void onAttach(Context context) {

        // initDependencies assigns activity again in onCreateView.
        activity = getActivity();

        super.onAttach(context);
    }


    /**
     * Set on the binding through setTabViewModel. Each click method acts only when its social is
     * not ready: it opens the progress dialog and starts that connector with the dialog and the
     * two shared listeners. The Facebook, Instagram and YouTube connectors are kept in fields so
     * that onActivityResult can reach them.
     */
    public class SocialClickHandler {

        public SocialClickHandler() {

        }

        public void onFacebookClick() {

            if (!facebookSocial.getReady()) {
                showProgress();
                facebookLoginTask = new FacebookConnector(activity, progressDialog, refreshListener, errorListener);
                facebookLoginTask.login();
            }
        }

        public void onTwitterClick() {

            if (!twitterSocial.getReady()) {
                showProgress();
                new TwitterConnector(activity, progressDialog, refreshListener, errorListener).startAuth();
            }
        }

        public void onInstagramClick() {

            if (!instagramSocial.getReady()) {
                showProgress();
                instagramService = new InstagramService(activity, progressDialog, refreshListener, errorListener);
                instagramService.authorize();
            }
        }

        public void onYoutubeClick() {

            if (!youtubeSocial.getReady()) {
                showProgress();
                youtubeService = new GoogleConnector(activity, "Youtube", progressDialog, refreshListener, errorListener);
                youtubeService.startSignIn();
            }
        }

        public void selectSocial(int social) {

            // social indexes socials with the same positions that updateSocialColors uses. Each
            // call replaces the adapter and the layout manager with new ones.
            binding.listView.setHasFixedSize(true);

            SocialStatsAdapter adapter = new SocialStatsAdapter(socials.get(social).getItems(), context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            binding.listView.setAdapter(adapter);
            binding.listView.setLayoutManager(layoutManager);
            binding.listView.setVisibility(View.VISIBLE);
            updateSocialColors(social);
        }
    }
}

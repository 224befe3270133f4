/*
 * Fetches the user's badge overview from a URL held in the stored parameters and shows it as a
 * list, an empty message or a retry dialog. onCreateView inflates the layout, and initViews sets
 * up the helpers, token and loading state. Every onResume then sends a fresh GET request carrying
 * the token header. A parse failure or an unhandled network error opens a retry dialog whose
 * negative button closes the hosting activity. Tapping a badge row arms its show view to open
 * BadgesActivity for that row's label.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.BadgesActivity;
import air.lovby.adapter.BadgesAdapter;
import air.lovby.binding.AbstractBadgesBinding;
import air.lovby.binding.ProfileBadgesBinding;
import air.lovby.model.BadgeOverview;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class BadgesFragment extends Fragment {

    /**
     * Parsed badges from the latest response; null when the body could not be parsed.
     */
    private List<BadgeOverview> badges;
    private View rootView;
    private String token;
    private AbstractBadgesBinding binding;
    private Context context;
    private ParameterRepository preferences;
    private StringsInitializer strings;
    private NetworkDialogUtils errorHelper;
    private Activity activity;
    private RequestQueue requestQueue;
    private StringRequest badgesRequest;

    public BadgesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badges are requested on every resume, so returning to the fragment refreshes the list.
        loadBadges();
    }

    /**
     * The URL comes from the "badgeOverviewUrl" parameter. The map returned by getHeaders carries the
     * stored token under "authToken".
     */
    private void loadBadges() {
        String baseURL = preferences.getParameter("badgeOverviewUrl");

        badgesRequest = new StringRequest(
                Request.Method.GET,
                baseURL,
                responseListener,
                errorListener){
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("authToken", token);
                return map;
            }
        };



        // Requests tagged with this fragment are cancelled before the new one is queued.
        requestQueue.cancelAll(this);
        requestQueue.add(badgesRequest);
    }



    private Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String s) {
            // A null parse result is treated as a failed load: retry repeats the request, and
            // cancel finishes the activity.
            badges = BadgeOverview.listFromJson(s);
            if (badges == null) {
                errorHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
                    loadBadges();
                },(dialogInterface, i) -> {
                    activity.finish();
                });
            } else {
                showBadges();
            }
        }
    };


    private Response.ErrorListener errorListener = (VolleyError volleyError) -> {
        // Errors the helper handles itself end here. The rest get the same retry-or-finish dialog
        // as an unparseable body.
        if (!errorHelper.handleError(volleyError)){
            errorHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
                loadBadges();
            },(dialogInterface, i) -> {
                activity.finish();
            });
        }
    };

    private void initViews(){
        // Must run after the binding is inflated, since the context comes from its root view. The
        // loader stays visible and the list hidden until showBadges decides what to display.
        activity = getActivity();
        context = rootView.getContext();
        errorHelper = new NetworkDialogUtils(context);
        preferences = new ParameterRepository(activity.getApplication());
        strings = new StringsInitializer(context);
        requestQueue = Volley.newRequestQueue(context);
        // The token is read once here; every badge request sends it as the authToken header.
        token = preferences.getParameter("token");
        JsonParser.parseUser(preferences.getParameter("jsonUser"));
        binding.loader.setVisibility(View.VISIBLE);
        binding.recyclerView.setVisibility(View.GONE);
    }

    private void showBadges() {
        // Null and empty results lead to the same empty message, hiding both the list and the
        // loader. Only a non-empty list builds a new adapter.
        if (badges != null) {
            if (badges.size() > 0) {
                RecyclerView recycler = binding.recyclerView;
                BadgesAdapter adapter = new BadgesAdapter(badges,context);
                recycler.setLayoutManager(new LinearLayoutManager(context));
                recycler.setAdapter(adapter);
                recycler.setVisibility(View.VISIBLE);
                recycler.setNestedScrollingEnabled(false);
                adapter.setOnBadgeClickListener(adapterClickListener);
                binding.emptyText.setVisibility(View.GONE);
                binding.loader.setVisibility(View.GONE);
            } else {
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.emptyText.setText(NetworkDialogUtils.toSpanned(strings.getLongString(634)));
                binding.recyclerView.setVisibility(View.GONE);
                binding.loader.setVisibility(View.GONE);

            }
        } else {
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.emptyText.setText(NetworkDialogUtils.toSpanned(strings.getLongString(634)));
            binding.recyclerView.setVisibility(View.GONE);
            binding.loader.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_badges, container, false);
        rootView = binding.getRoot();
        // initViews reads the binding, so it runs after inflation.
        initViews();

        return rootView;
    }

    private BadgesAdapter.OnBadgeClickListener adapterClickListener = new BadgesAdapter.OnBadgeClickListener() {
        @Override
        public void onBadgeClick(ProfileBadgesBinding binding, int position) {
            // The click callback does not open anything itself. It attaches a listener to the
            // row's show view, and the activity starts only when that view is then tapped, passing
            // the row label text as requiredType.
            binding.badgesShow.setOnClickListener(view -> {
                String requiredType = binding.badgesRowLabel.getText().toString();
                Intent intent = new Intent(context, BadgesActivity.class);
                intent.putExtra("requiredType",requiredType);
                BadgesFragment.this.startActivity(intent);
            });
        }

        @Override
        public void onClick(View view) {

        }
    };

}

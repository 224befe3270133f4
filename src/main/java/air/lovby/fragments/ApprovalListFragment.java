/*
 * Shows a paged list of approvals fed by ApprovalViewModel, with pull-to-refresh, endless
 * scrolling and retry dialogs. onCreateView inflates the binding, builds the helpers from the root
 * view's context and subscribes to three LiveData streams. The list observer either rebuilds the
 * recycler or appends a page, depending on isLoadingMore. Scroll, refresh and retry all request
 * pages through viewModel.loadList and share the page and isLoadingMore fields, so each entry
 * point sets both before asking. Tapping an item opens ApprovementsActivity with the item's id,
 * title and first description.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.activities.ApprovementsActivity;
import air.lovby.adapter.ApprovalListAdapter;
import air.lovby.binding.AbstractApprovalListBinding;
import air.lovby.binding.ApprovalItemBaseBinding;
import air.lovby.model.ApprovalList;
import air.lovby.model.ApprovalListDescription;
import air.lovby.model.StringsInitializer;
import air.lovby.utils.EndlessScrollListener;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.viewmodel.ApprovalViewModel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ApprovalListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * True while a follow-up page is being fetched by scrolling. The list observer reads it to
     * append instead of replace, and refresh and retry reset it to false.
     */
    private Boolean isLoadingMore = false;
    private AbstractApprovalListBinding binding;
    private View rootView;
    private ApprovalViewModel viewModel;
    /**
     * Last page number requested; it starts at 1 and is reset to 1 whenever the list is reloaded
     * from the top.
     */
    private int page = 1;
    private List<ApprovalList> approvals;
    private ApprovalListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private RequestQueue requestQueue;
    private StringsInitializer strings;
    private NetworkDialogUtils errorHelper;

    public ApprovalListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initHelpers() {
        // The context comes from the inflated root view, so this must run after the binding
        // exists.
        context = rootView.getContext();
        errorHelper = new NetworkDialogUtils(context);
        requestQueue = Volley.newRequestQueue(context);
        strings = new StringsInitializer(context);
    }

    private void observeViewModel() {
        page =1;
        // Each emitted page ends the refresh spinner. A first page replaces approvals and rebuilds
        // the recycler. A further page is appended and only the new range is announced, e.g. 20
        // items plus a page of 10 gives size 30 and an insert of 10 at position 20.
        viewModel.loadList(1).observe(this, approvalsPage -> {
            binding.swipeRefreshLayout.setRefreshing(false);

            if (!isLoadingMore) {
                approvals = approvalsPage;
                setupRecyclerView();

            } else {
                approvals.addAll(approvalsPage);
                adapter.notifyItemRangeInserted(approvals.size() - approvalsPage.size(), approvalsPage.size());
            }
        });

        viewModel.getErrors().observe(this, (VolleyError error) -> {
            binding.swipeRefreshLayout.setRefreshing(false);
            handleError(error);
        });

        // Only a blocking load error opens the retry dialog; a non-blocking one just stops the
        // spinner.
        viewModel.getLoadError().observe(this, isBlocking -> {
            binding.swipeRefreshLayout.setRefreshing(false);
            if (isBlocking) {
                retryLoad();
            }
        });
    }

    private void retryLoad() {
        // Resetting page and isLoadingMore makes the retried load replace the list rather than
        // append to it. The negative button does nothing, leaving the current screen as it is.
        page = 1;
        isLoadingMore = false;
        errorHelper.showRetryDialog(requestQueue, (dialogInterface, i) -> {
           viewModel.loadList(page);
        },(dialogInterface, i) -> {

        });
    }

    /**
     * Runs for every first page, so the adapter, layout manager and scroll listener are rebuilt
     * each time. An empty page shows the no-items message instead of the list.
     */
    private void setupRecyclerView() {
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        if (approvals.size() > 0){
            binding.progressBar.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            adapter = new ApprovalListAdapter(approvals,context);
            recyclerView = binding.recyclerView;
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);

            // Removing earlier listeners keeps repeated rebuilds from stacking several
            // endless-scroll listeners that would each request the next page.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    isLoadingMore = true;
                    // The requested page is one past the number the listener reports, e.g. a
                    // report of 1 requests page 2.
                    ApprovalListFragment.this.page = page + 1;
                    viewModel.loadList(ApprovalListFragment.this.page);
                }
            });
            adapter.setClickListener(onApprovalClick);
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.noItemsText.setVisibility(View.VISIBLE);
            binding.noItemsText.setText(NetworkDialogUtils.toSpanned(strings.getShortString(950)));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads from page 1 and must replace the list. So append mode is turned off
        // and requests tagged with the context are cancelled before the list is hidden behind the
        // progress bar.
        isLoadingMore = false;
        if (requestQueue!=null){
            requestQueue.cancelAll(context);
        }
        binding.recyclerView.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        page = 1;
        viewModel.loadList(page);
    }

    private void handleError(VolleyError error) {
        // The helper's boolean result tells whether it dealt with the error; when it did not, the
        // retry dialog is offered.
        if (!errorHelper.handleError(error)){
            retryLoad();
        }
    }


    private ApprovalListAdapter.ApprovalClickListener onApprovalClick = new ApprovalListAdapter.ApprovalClickListener() {
        @Override
        public void onItemClick(ApprovalItemBaseBinding itemBinding, int position, ApprovalList approval) {
            Intent intent = new Intent(context, ApprovementsActivity.class);
            intent.putExtra("movementId",approval.getId());
            intent.putExtra("title",approval.getMissionTitle());
            // A null description list sends an empty description; otherwise only the first entry's
            // value is passed.
            List<ApprovalListDescription> descs = ApprovalListDescription.listFromJson(approval.getJsonDescription());
            if (descs !=null) {
                intent.putExtra("description",descs.get(0).getValue());
            } else {
                intent.putExtra("description","");
            }
            ApprovalListFragment.this.startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_approval_list, container, false);
        rootView = binding.getRoot();
        initHelpers();
        // The view model is fetched before observeViewModel, which immediately asks it for page 1.
        viewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);
        observeViewModel();
        return rootView;
    }

}

/*
 * Holds the views of an approval list screen for a concrete binding subclass: a text for when
 * there are no items, a progress bar, the root layout, a recycler list and its swipe-to-refresh
 * container. The constructor passes the binding component, root view and observed field count up
 * to ViewDataBinding and stores the views. It binds no data itself.
 */
package air.lovby.binding;

import android.view.View;

public abstract class AbstractApprovalListBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.TextView noItemsText;
    public final android.widget.ProgressBar progressBar;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    protected AbstractApprovalListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView approvallistNoitems
        , android.widget.ProgressBar approvallistProgress
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swiperefresh
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noItemsText = approvallistNoitems;
        this.progressBar = approvallistProgress;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swiperefresh;
    }
}

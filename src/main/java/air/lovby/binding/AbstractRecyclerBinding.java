/*
 * Holds the views of a pull-to-refresh list screen for a concrete binding subclass: an empty-state
 * text, a progress bar, the root layout, a recycler list and its swipe-refresh container. It has
 * the same fields as the approval list holder but is a separate type, so one cannot be passed
 * where the other is expected. The constructor binds no data.
 */
package air.lovby.binding;

import android.view.View;

public abstract class AbstractRecyclerBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.TextView emptyText;
    public final android.widget.ProgressBar progressBar;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    protected AbstractRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView recyclerEmpty
        , android.widget.ProgressBar recyclerProgress
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , androidx.swiperefreshlayout.widget.SwipeRefreshLayout swiperefresh
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyText = recyclerEmpty;
        this.progressBar = recyclerProgress;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swiperefresh;
    }
}

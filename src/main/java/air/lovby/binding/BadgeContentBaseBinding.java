/*
 * Abstract holder for the views of the badge content screen. A binding subclass maps the inflated
 * layout and passes each view in through the protected constructor. The public fields are final
 * and set once, so callers read them directly after construction.
 */
package air.lovby.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class BadgeContentBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout loader;
    @NonNull
    public final android.widget.ProgressBar progress;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recycler;
    @NonNull
    public final android.widget.TextView total;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout viewer;

    /**
     * Passes the first three arguments to ViewDataBinding and keeps the views in the final fields.
     * localFieldCount is the number of observable fields the subclass tracks, and
     * BadgeContentBinding passes zero.
     */
    protected BadgeContentBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull androidx.constraintlayout.widget.ConstraintLayout loader
        , @NonNull android.widget.ProgressBar progress
        , @NonNull androidx.recyclerview.widget.RecyclerView recycler
        , @NonNull android.widget.TextView total
        , @NonNull androidx.constraintlayout.widget.ConstraintLayout viewer
        , @NonNull androidx.constraintlayout.widget.ConstraintLayout loaderViewer
        , @NonNull android.widget.ProgressBar progressBar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.loader = loader;
        this.progress = progress;
        this.recycler = recycler;
        this.total = total;
        this.viewer = viewer;
    }
}

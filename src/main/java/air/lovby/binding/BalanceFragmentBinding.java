/*
 * Binds the inflated balance screen layout to the views AbstractRecyclerBinding expects: a
 * SwipeRefreshLayout root, a content layout, a progress bar, an empty-list text and a
 * RecyclerView. mapBindings fills five slots from viewIdMap, and the private constructor passes
 * them on by position. Nothing is bound by expression, so executeBindings only clears the dirty
 * flag.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BalanceFragmentBinding extends AbstractRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.main_content, 1);
        viewIdMap.put(R.id.balance_progress, 2);
        viewIdMap.put(R.id.balance_noitems, 3);
        viewIdMap.put(R.id.recycler_view, 4);
    }

    public BalanceFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }
    private BalanceFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the SwipeRefreshLayout root, goes last; slot 3 is the balance_noitems text and
        // slot 2 the progress bar.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ProgressBar) bindings[2]
            , (ConstraintLayout) bindings[1]
            , (RecyclerView) bindings[4]
            , (SwipeRefreshLayout) bindings[0]
            );
        // The root's tag is cleared after mapping, and setRootTag attaches this binding to it;
        // invalidateAll then sets bit 0x1, so hasPendingBindings stays true until the first
        // executeBindings.
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}

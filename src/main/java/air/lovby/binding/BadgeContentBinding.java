/*
 * Concrete binding for the badge content layout. The public constructor asks mapBindings to
 * collect the root and seven identified views into an eight-slot array, and the private
 * constructor hands those slots to the base class. The layout binds no variables and observes
 * nothing, so the dirty-flag methods only track whether a first, empty binding pass has run.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BadgeContentBinding extends BadgeContentBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array built by mapBindings. Slot 0 is left for the
     * root, which is found by its layout tag instead of by id.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.badge_activity_content_viewer, 1);
        sViewsWithIds.put(R.id.constraintLayout, 2);
        sViewsWithIds.put(R.id.badge_activity_content_progress, 3);
        sViewsWithIds.put(R.id.badge_activity_content_total, 4);
        sViewsWithIds.put(R.id.badge_activity_content_recycler, 5);
        sViewsWithIds.put(R.id.badge_activity_content_loader, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    /**
     * Starts with every bit set; the private constructor's invalidateAll then replaces it with
     * 0x1, and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public BadgeContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction until the first executeBindings, since only
            // invalidateAll sets the single bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    private BadgeContentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots 6, 3, 5, 4 and 1 fill the stored fields in the base constructor's parameter order,
        // not in slot order.
        super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            );
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag once mapping has used it, then records this binding on the
        // root and schedules the first pass.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}

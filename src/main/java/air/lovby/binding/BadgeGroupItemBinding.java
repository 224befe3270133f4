/*
 * Builds the badge item binding by finding the name, bonus image, bonus label and grid views in an
 * inflated layout and passing them to the base class. The constructor maps view ids to slots and
 * hands over the slot views. It then tags the root with this binding and calls invalidateAll, so
 * every new instance requests a rebind. With no variables, executeBindings only clears the dirty
 * bit that invalidateAll sets and hasPendingBindings reports.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

/**
 * Binds the badge item layout to the grid-screen base views. The layout declares no variables, so
 * binding only locates views and tracks one dirty bit.
 */
public class BadgeGroupItemBinding extends BadgeGroupItemBaseBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take 1
     * to 4 and mapBindings is asked for 5 slots. Adding a view means raising that count.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.badge_item_name, 1);
        sViewsWithIds.put(R.id.badge_item_bonus_image, 2);
        sViewsWithIds.put(R.id.badge_item_bonus_label, 3);
        sViewsWithIds.put(R.id.badge_item_gridview, 4);
    }
    private final ConstraintLayout root;

    public BadgeGroupItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BadgeGroupItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order: image 2, label
        // 3, grid 4, name 1.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.GridView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // The root is typed from slot 0 so its binding tag can be cleared.
        this.root = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to find the root before setRootTag stores this binding
        // on it.
        this.root.setTag(null);
        // Stores this binding on the root so it can later be looked up from the root view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {

        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag without touching any view. A rebind after invalidateAll leaves the
            // screen as it was, and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for a collapsing toolbar layout. Its root, a collapsing layout, an image and a
 * toolbar fill four slots built by mapBindings and are handed to the CollapsingAppbarBinding
 * constructor. No variables or observed fields exist, so executeBindings only clears the dirty
 * flags, and hasPendingBindings reports whether that has happened since the last invalidateAll.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CollapsingToolbarBinding extends CollapsingAppbarBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids for slots 1 to 3; slot 0 is the AppBarLayout root, located through its layout tag.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collapse_toolbar, 1);
        sViewsWithIds.put(R.id.header_collpasing_image, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
    }

    /**
     * Overwritten with 0x1 by invalidateAll at the end of construction.
     */
    private long mDirtyFlags = -1L;

    public CollapsingToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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
    private CollapsingToolbarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slots 0 to 3 match the parameter order. A cast fails at construction if a view of
        // another type carries one of these ids.
        super(bindingComponent, root, 0, (com.google.android.material.appbar.AppBarLayout) bindings[0], (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[1], (air.lovby.utils.ScaleImageView) bindings[2], (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        // appBar, a field of the base class, has its layout tag cleared now that mapping is done.
        this.appBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}

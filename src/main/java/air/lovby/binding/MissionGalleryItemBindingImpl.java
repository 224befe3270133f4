/*
 * Concrete mission gallery item binding that maps the item's root and two image views into a
 * three-slot array and passes them to MissionGalleryItemBaseBinding. It declares no variables or
 * observed fields, so invalidateAll only sets one dirty bit and schedules a rebind, and
 * executeBindings only clears it.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MissionGalleryItemBindingImpl extends MissionGalleryItemBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mission_gallery_item_image, 1);
        // The highlight image takes slot 2, after the main image in slot 1, and the root in slot 0
        // is implicit.
        sViewsWithIds.put(R.id.mission_gallery_item_highlight, 2);
    }

    public MissionGalleryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 3 covers the root and the two ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MissionGalleryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The highlight in slot 2 is passed before the image in slot 1, and the root
        // ConstraintLayout in slot 0 is passed last, matching the base constructor's order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // rootLayout is the inherited field for slot 0; its tag is cleared before setRootTag
        // attaches this binding.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all flags with just the full-rebind bit.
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
        // With nothing to bind, executing only resets the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

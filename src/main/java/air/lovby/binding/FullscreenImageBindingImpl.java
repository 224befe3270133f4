/*
 * Concrete full-screen image binding that maps the root and the zoomable image into a two-slot
 * array and passes them to FullscreenImageBinding. It has no variables or observed fields, so its
 * one dirty bit only tracks whether a rebind is pending, and executeBindings just clears it.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class FullscreenImageBindingImpl extends FullscreenImageBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The zoomable image takes slot 1, and the root takes slot 0 implicitly.
        sViewsWithIds.put(R.id.fullscreen_image, 1);
    }

    public FullscreenImageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 2 covers slot 0 (the root) and slot 1 (the image).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FullscreenImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.jsibbold.zoomage.ZoomageView) bindings[1]
            );
        // rootLayout is the same view as root here; its tag is cleared before setRootTag attaches
        // this binding to it.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment resets any other bits and leaves only the full-rebind bit.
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

        // No variables are declared, so every id is rejected.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from expressions, so executing only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

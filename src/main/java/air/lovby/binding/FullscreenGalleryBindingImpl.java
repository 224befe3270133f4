/*
 * Creates the gallery page binding from an inflated view. mapBindings collects the root and four
 * id-mapped views into a five-slot array, the private constructor casts them into the base class,
 * and the root is tagged with this binding. invalidateAll runs at the end of construction, so a
 * first rebind is always requested. executeBindings only clears the dirty flag because the layout
 * binds no values.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds the gallery item layout. setVariable rejects every variable id because none are declared.
 */
public class FullscreenGalleryBindingImpl extends FullscreenGalleryBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The root is slot 0, so four mapped ids give mapBindings a count of 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fullscreen_image, 1);
        sViewsWithIds.put(R.id.gallery_gradient, 2);
        sViewsWithIds.put(R.id.gallery_text, 3);
        sViewsWithIds.put(R.id.gallery_higlight, 4);
    }

    public FullscreenGalleryBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FullscreenGalleryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The highlight (slot 4) is passed before the text (slot 3) to match the base parameter
        // order.
        super(bindingComponent, root, 0
            , (com.jsibbold.zoomage.ZoomageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Must come after super, which assigns rootLayout.
        rootLayout.setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so setting it outright marks everything for rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock that guards every write, because a long is not written
            // atomically in Java without it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {

        // Always false: no variable id is accepted, so callers learn the value was ignored.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so no field change can require a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag. hasPendingBindings then returns false until invalidateAll sets bit
            // 0 again.
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

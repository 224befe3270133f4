/*
 * Concrete profile badges binding that maps the root and six views into a seven-slot array and
 * passes them to ProfileBadgesBinding. The root ConstraintLayout is kept in a private field here,
 * because the base class exposes no root field. It declares no variables or observed fields, so
 * its single dirty bit only marks a pending rebind, and executeBindings clears it.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ProfileBadgesBindingImpl extends ProfileBadgesBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.profile_badges_rowlabel, 1);
        sViewsWithIds.put(R.id.profile_badges_counter, 2);
        sViewsWithIds.put(R.id.profile_badges_progress, 3);
        sViewsWithIds.put(R.id.profile_badges_recycler, 4);
        sViewsWithIds.put(R.id.profile_badges_show, 5);
        // imageView4 is registered last and takes slot 6, after the five badge views in slots 1 to
        // 5.
        sViewsWithIds.put(R.id.imageView4, 6);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout root;

    public ProfileBadgesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 7 covers the root in slot 0 plus the six ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ProfileBadgesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 (imageView4) is passed first because the base constructor takes the image first;
        // the rest follow as counter 2, progress 3, recycler 4, row label 1 and show 5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        // The root comes from slot 0 and is cast to ConstraintLayout, so the layout's root must be
        // that type or the cast fails at construction.
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // Runs after the root's tag is cleared, so the tag mapBindings read is replaced by this
        // binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any other bits with the single full-rebind bit.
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
        // With nothing bound from expressions, executing only resets the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

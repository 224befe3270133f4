/*
 * Concrete bonus dialog binding that looks up the dialog's views from its root and hands them to
 * DialogBonusBinding. It keeps a one-bit dirty state with no variables or observed fields, so a
 * rebind only clears that state. The constructor ends with invalidateAll, which schedules the
 * first rebind.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

public class DialogBonusBindingImpl extends DialogBonusBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is always the
     * root, so ids start at 1.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.dialog_bonus_title, 1);
        sViewsWithIds.put(R.id.bonus_dialog_description, 2);
    }
    private final ConstraintLayout root;

    public DialogBonusBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 3 slots: 0 is the root, 1 is the title and 2 is the
        // description, matching the ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogBonusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 comes before slot 1 because the base constructor takes the description first; the
        // 0 means this binding observes no local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.root = (ConstraintLayout) bindings[0];
        // Clears the tag on the root that mapBindings read, then setRootTag attaches this binding
        // to the root view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, because a full rebind replaces any other
                // pending bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial all-ones value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {

        // The layout declares no variables, so every id is rejected with false.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from expressions, so executing only clears the flags under the same
            // lock the setters use.
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Creates the mission step row binding. mapBindings fills a four-slot array with the root and the
 * order, title and check views, the private constructor casts them into the base class, and the
 * root is tagged with this binding. The constructor ends with invalidateAll, which sets bit 0 and
 * requests a rebind. executeBindings then only clears that bit, since the row binds no values.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binds the mission step row. With no variables, the binding only tracks whether a rebind is
 * pending.
 */
public class MissionStepGroupBindingImpl extends MissionStepGroupBinding {

    /**
     * Null because the row includes no other layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root layout, so the step views take 1 to 3 and mapBindings asks for 4.
        sViewsWithIds.put(R.id.mission_step_order, 1);
        sViewsWithIds.put(R.id.mission_step_title, 2);
        sViewsWithIds.put(R.id.mission_step_check, 3);
    }

    public MissionStepGroupBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private MissionStepGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The check view (slot 3) comes before order and title because the base constructor
        // declares it first.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (air.lovby.utils.AwsomeTextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // rootLayout is assigned by super, so it is non-null here.
        rootLayout.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed in, because bit 0 is the only flag.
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

        // No variables are declared, so every id is refused with false.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field can report a change here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; with no expressions in the layout, nothing on screen changes.
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete mission step input binding that maps the root and four views into a five-slot array and
 * passes them, in slot order, to MissionStepInputBinding. It has no variables or observed fields;
 * invalidateAll sets one dirty bit and schedules a rebind, and executeBindings only clears it. The
 * constructor ends with invalidateAll, so the first bind happens without a call from outside.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class MissionStepInputBindingImpl extends MissionStepInputBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The button, input, layout and disclaimer take slots 1 to 4, and the root takes slot 0.
        sViewsWithIds.put(R.id.mission_step_button, 1);
        sViewsWithIds.put(R.id.mission_step_input, 2);
        sViewsWithIds.put(R.id.mission_step_layout, 3);
        sViewsWithIds.put(R.id.mission_step_privacy_disclaimer, 4);
    }

    public MissionStepInputBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 5 covers the root plus the four ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MissionStepInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike the other bindings here, the arguments run in plain slot order, 0 through 4,
        // which matches the base constructor's parameter order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's tag, then setRootTag attaches this binding to the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any other bits and leaves only the full-rebind bit.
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
        // No expressions are bound, so a rebind only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // bit 0: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

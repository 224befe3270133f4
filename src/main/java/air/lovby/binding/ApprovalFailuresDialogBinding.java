/*
 * Binds the inflated dialog layout to ApprovalFailuresDialogBaseBinding's view fields, with no
 * variables or expressions to evaluate. The public constructor has mapBindings fill an array by
 * the slot numbers in viewIdMap, and the private one casts each slot into the base constructor.
 * invalidateAll then schedules a rebind, whose executeBindings only clears the dirty flag.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ApprovalFailuresDialogBinding extends ApprovalFailuresDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is kept for the root view, so
     * these ids fill slots 1 to 9.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.dialog_content, 1);
        viewIdMap.put(R.id.dialog_title, 2);
        viewIdMap.put(R.id.view4, 3);
        viewIdMap.put(R.id.failures_content, 4);
        viewIdMap.put(R.id.actions_content, 5);
        viewIdMap.put(R.id.guideline, 6);
        viewIdMap.put(R.id.view5, 7);
        viewIdMap.put(R.id.button_cancel, 8);
        viewIdMap.put(R.id.button_confirm, 9);
    }

    // views
    private final NestedScrollView nestedScrollView;

    public ApprovalFailuresDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root at 0 plus the nine ids in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includes, viewIdMap));
    }
    private ApprovalFailuresDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ApprovalFailuresDialogBaseBinding's parameter order. For example, actionsContent comes
        // from slot 5 and the two buttons from slots 8 and 9.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[5]
            , (Button) bindings[8]
            , (Button) bindings[9]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[4]
            , (Guideline) bindings[6]
            , (View) bindings[3]
            , (View) bindings[7]
            );
        // The root in slot 0 is the NestedScrollView; its tag is cleared once mapping has read it,
        // and setRootTag then attaches this binding to the root.
        this.nestedScrollView = (NestedScrollView) bindings[0];
        this.nestedScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because the layout has no variables; any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever asks for a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}

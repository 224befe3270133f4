/*
 * Binds the inflated badge dialog layout to BadgeDialogBaseBinding's view fields. The public
 * constructor has mapBindings fill twelve slots, with the root at 0 and the eleven ids of
 * viewIdMap at 1 to 11. The private constructor casts them in the base's parameter order, and
 * invalidateAll schedules a first rebind. With no variables, executeBindings has nothing to apply
 * and only clears the dirty flag.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BadgeDialogBinding extends BadgeDialogBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.dialog_badge_image, 1);
        viewIdMap.put(R.id.dialog_badge_name, 2);
        viewIdMap.put(R.id.dialog_badge_level, 3);
        viewIdMap.put(R.id.dialog_badge_requirements, 4);
        viewIdMap.put(R.id.dialog_badge_description, 5);
        viewIdMap.put(R.id.dialog_badge_progress, 6);
        viewIdMap.put(R.id.dialog_badge_footer, 7);
        viewIdMap.put(R.id.dialog_badge_note, 8);
        viewIdMap.put(R.id.dialog_badge_footer_divider, 9);
        viewIdMap.put(R.id.dialog_badge_date, 10);
        viewIdMap.put(R.id.dialog_badge_step_description, 11);
    }

    // views
    private final ConstraintLayout rootLayout;

    public BadgeDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewIdMap));
    }
    private BadgeDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read out of order to fit the base's parameters: dialogDate is slot 10,
        // dialog_badge_date, and dialogDescription is slot 5, dialog_badge_description, while the
        // divider from slot 9 is passed only by position.
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (TextView) bindings[5]
            , (ConstraintLayout) bindings[7]
            , (View) bindings[9]
            , (ImageView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[8]
            , (ProgressBar) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[11]
            );
        // Slot 0 is the root ConstraintLayout; its tag is cleared after mapping, and setRootTag
        // attaches this binding to the root.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // No observable fields, so a field change never asks for a rebind.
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

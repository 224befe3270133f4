/*
 * Concrete binding for the status layout. The public constructor maps 25 slots (the root, the
 * included app bar and 23 views by id), and the private constructor passes them to
 * StatusBaseBinding. No expressions are bound, so executeBindings only clears the dirty flags and
 * runs the app bar's pass. Change callbacks for a coupon and for the app bar set bits that
 * hasPendingBindings reports.
 */
package air.lovby.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class StatusBinding extends StatusBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        // The root in slot 0 holds one include of collapsing_appbar, whose binding takes slot 1;
        // slots 2 to 24 are assigned by id below.
        sIncludes.setIncludes(0, new String[] {"collapsing_appbar"}, new int[] {1}, new int[] {air.lovby.R.layout.collapsing_appbar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(air.lovby.R.id.status_scrollableConstraint, 2);
        sViewsWithIds.put(air.lovby.R.id.status_text, 3);
        sViewsWithIds.put(air.lovby.R.id.view, 4);
        sViewsWithIds.put(air.lovby.R.id.status_progress, 5);
        sViewsWithIds.put(air.lovby.R.id.status_date, 6);
        sViewsWithIds.put(air.lovby.R.id.status_status, 7);
        sViewsWithIds.put(air.lovby.R.id.status_lovies_label, 8);
        sViewsWithIds.put(air.lovby.R.id.status_lovies, 9);
        sViewsWithIds.put(air.lovby.R.id.status_lovies_img, 10);
        sViewsWithIds.put(air.lovby.R.id.view2, 11);
        sViewsWithIds.put(air.lovby.R.id.status_address, 12);
        sViewsWithIds.put(air.lovby.R.id.status_disclaimer, 13);
        sViewsWithIds.put(air.lovby.R.id.status_help_button, 14);
        sViewsWithIds.put(air.lovby.R.id.status_description, 15);
        sViewsWithIds.put(air.lovby.R.id.status_coupon_box, 16);
        sViewsWithIds.put(air.lovby.R.id.status_coupon_label, 17);
        sViewsWithIds.put(air.lovby.R.id.status_coupon_code, 18);
        sViewsWithIds.put(air.lovby.R.id.status_coupon_copy, 19);
        sViewsWithIds.put(air.lovby.R.id.status_coupon_expire_label, 20);
        sViewsWithIds.put(air.lovby.R.id.status_coupon_expire_date, 21);
        sViewsWithIds.put(air.lovby.R.id.status_description_more, 22);
        sViewsWithIds.put(air.lovby.R.id.status_status_icon, 23);
        sViewsWithIds.put(air.lovby.R.id.status_send_to_label, 24);
    }

    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

    /**
     * Bits: 0x1 coupon, 0x2 app bar, 0x4 invalidateAll. It starts with all bits set and becomes
     * exactly 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public StatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        // Every bit is simply cleared, since no view here depends on one; only the included app
        // bar does further work.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(appbar);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending app bar pass counts as pending here, since executeBindings runs it.
        if (appbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any earlier bits. The app bar is invalidated as well, so both
                // refresh in the next pass.
                mDirtyFlags = 0x4L;
        }
        appbar.invalidateAll();
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is a Coupon and 1 the app bar, the two counted by the 2 passed to the base
        // constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeStatusInfo((air.lovby.model.Coupon) object, fieldId);
            case 1 :
                return onChangeAppbar((air.lovby.binding.CollapsingAppbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStatusInfo(air.lovby.model.Coupon StatusInfoChanged, int fieldId) {
        // Only field id 0, a change of the whole coupon, is recorded; other property ids return
        // false and leave the flags alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAppbar(air.lovby.binding.CollapsingAppbarBinding AppbarChanged, int fieldId) {
        // The same rule holds for the app bar: a whole-object change sets 0x2, and anything else
        // is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private StatusBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Arguments follow StatusBaseBinding's parameter order, so slot numbers appear out of
        // sequence; for example, address is slot 12 and couponBox slot 16.
        super(bindingComponent, root, 2
            , (air.lovby.binding.CollapsingAppbarBinding) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[7]
            , (air.lovby.utils.AwsomeTextView) bindings[23]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[11]
            );
        this.coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's layout tag after mapping, then records this binding on the root and
        // requests the first pass.
        this.coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}

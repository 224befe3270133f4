/*
 * Concrete friends screen binding that maps the layout's views, plus an included collapsing app
 * bar binding, into a 23-slot array and passes them to FriendsBinding. Its dirty flags use two
 * bits: bit 0 for changes reported by the included binding and bit 1 for a full rebind.
 * invalidateAll, hasPendingBindings and executeBindings each forward to the included binding as
 * well, so the two bindings stay in step. The layout declares no variables, so a rebind only
 * clears the flags and runs the child's pending bindings.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FriendsBindingImpl extends FriendsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The count of 23 must match the count passed to mapBindings and cover slots 0 through 22.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        // the collapsing app bar layout is included below the root as view 1
        sIncludes.setIncludes(0, 
            new String[] {"collapsing_appbar"},
            new int[] {1},
            new int[] {R.layout.collapsing_appbar});
        sViewsWithIds = new SparseIntArray();
        // The ids fill slots 2 through 22, and slot 1 is left free for the included layout's
        // binding.
        sViewsWithIds.put(R.id.profile_scrollableConstraint, 2);
        sViewsWithIds.put(R.id.friends_paragraph_1, 3);
        sViewsWithIds.put(R.id.friends_paragraph_2, 4);
        sViewsWithIds.put(R.id.friends_enabled, 5);
        sViewsWithIds.put(R.id.friends_share_button, 6);
        sViewsWithIds.put(R.id.friends_paragraph_5, 7);
        sViewsWithIds.put(R.id.friends_user_code, 8);
        sViewsWithIds.put(R.id.friends_disabled, 9);
        sViewsWithIds.put(R.id.friends_locked_message, 10);
        sViewsWithIds.put(R.id.friends_myfriends_container, 11);
        sViewsWithIds.put(R.id.friends_myfriends_title, 12);
        sViewsWithIds.put(R.id.friends_myfriends_help, 13);
        sViewsWithIds.put(R.id.friends_myfriends_visible, 14);
        sViewsWithIds.put(R.id.friends_myfriends_list, 15);
        sViewsWithIds.put(R.id.friends_myfriends_empty, 16);
        sViewsWithIds.put(R.id.friends_myfriends_noitems, 17);
        sViewsWithIds.put(R.id.friends_myfriends_noone_text, 18);
        sViewsWithIds.put(R.id.friends_help_block, 19);
        sViewsWithIds.put(R.id.friends_divider, 20);
        sViewsWithIds.put(R.id.friends_help, 21);
        sViewsWithIds.put(R.id.friends_help_icon, 22);
    }

    public FriendsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root, placing the root in slot 0, the app bar binding in slot 1
        // and each id-mapped view in its registered slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FriendsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: for example,
        // slot 9 (friends_disabled) comes second and the root coordinator in slot 0 comes second
        // to last. The 1 declares one observable local field, id 0, which onFieldChange treats as
        // the app bar binding.
        super(bindingComponent, root, 1
            , (air.lovby.binding.CollapsingAppbarBinding) bindings[1]
            , (ConstraintLayout) bindings[9]
            , (android.view.View) bindings[20]
            , (ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (ConstraintLayout) bindings[19]
            , (air.lovby.utils.AwsomeTextView) bindings[22]
            , (android.widget.TextView) bindings[10]
            , (ConstraintLayout) bindings[11]
            , (ConstraintLayout) bindings[16]
            , (air.lovby.utils.AwsomeTextView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (CoordinatorLayout) bindings[0]
            , (ConstraintLayout) bindings[2]
            );
        // Clears the tag that mapBindings read on the root, then setRootTag attaches this binding
        // to the root view.
        coordinator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, because the included binding is invalidated on its own in the
                // next step and keeps its own flags.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child before requestRebind, so the scheduled pass finds work pending in
        // both bindings.
        collapsingAppbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, so one check on the parent
        // covers both.
        if (collapsingAppbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {

        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the app bar binding, is observed, and any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeAppbar((air.lovby.binding.CollapsingAppbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppbar(air.lovby.binding.CollapsingAppbarBinding AppBarBinding, int fieldId) {
        // Field id 0 is the framework's id for a change to the whole object; it sets bit 0 and
        // returns true so a rebind is scheduled, and other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the child runs, so any change flagged
            // during that run stays set for a later pass.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings as part of this pass.
        executeBindingsOn(collapsingAppbar);
    }
    // bit 0: included app bar changed, bit 1: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

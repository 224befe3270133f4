/*
 * Concrete binding for the approval screen. It maps the inflated view tree into 28 slots, hands
 * them to the base class, and coordinates rebinds with the included toolbar binding. The only
 * observed local field is that toolbar binding, id 0, whose changes set dirty bit 0x1, while
 * invalidateAll sets bit 0x2. A binding pass has no expressions of its own: it clears the flags
 * and then runs the toolbar's bindings.
 */
package air.lovby.binding;

import air.lovby.BR;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ApprovalBinding extends ApprovalBaseBinding {

    /**
     * Root view of the layout, taken from slot 0 of the mapped array and not exposed through the
     * base class.
     */
    private final CoordinatorLayout rootLayout;

    /**
     * Dirty bits, guarded by synchronized (this). The initial -1 is replaced by 2 when the
     * constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    private static final IncludedLayouts includeLayouts;

    private static final SparseIntArray viewIds;

    static {

        // Size 28 matches the slot count passed to mapBindings. The include entry says the view in
        // slot 0 contains an activitybar_layout include whose binding goes into slot 1.
        includeLayouts = new IncludedLayouts(28);
        includeLayouts.setIncludes(
                0,
                new String[] {"activitybar_layout"},
                new int[] {1},
                new int[] {air.lovby.R.layout.activitybar_layout});

        // Maps view ids to slots 2 through 27; slots 0 and 1 are filled from the root and the
        // include instead.
        viewIds = new SparseIntArray();
        viewIds.put(air.lovby.R.id.content_scroll, 2);
        viewIds.put(air.lovby.R.id.main_content, 3);
        viewIds.put(air.lovby.R.id.step_dot_content, 4);
        viewIds.put(air.lovby.R.id.header_content, 5);
        viewIds.put(air.lovby.R.id.current_step_text, 6);
        viewIds.put(air.lovby.R.id.data_header_content, 7);
        viewIds.put(air.lovby.R.id.guideline5, 8);
        viewIds.put(air.lovby.R.id.user_name_label, 9);
        viewIds.put(air.lovby.R.id.user_name_text, 10);
        viewIds.put(air.lovby.R.id.date_label, 11);
        viewIds.put(air.lovby.R.id.date_text, 12);
        viewIds.put(air.lovby.R.id.approval_content, 13);
        viewIds.put(air.lovby.R.id.description_content, 14);
        viewIds.put(air.lovby.R.id.idontknow_description, 15);
        viewIds.put(air.lovby.R.id.view3, 16);
        viewIds.put(air.lovby.R.id.idontknow_label, 17);
        viewIds.put(air.lovby.R.id.button_send_description, 18);
        viewIds.put(air.lovby.R.id.guideline2, 19);
        viewIds.put(air.lovby.R.id.button_cancel_description, 20);
        viewIds.put(air.lovby.R.id.characters_counter_label, 21);
        viewIds.put(air.lovby.R.id.actions_content, 22);
        viewIds.put(air.lovby.R.id.guideline6, 23);
        viewIds.put(air.lovby.R.id.button_yes, 24);
        viewIds.put(air.lovby.R.id.button_no, 25);
        viewIds.put(air.lovby.R.id.button_idk, 26);
        viewIds.put(air.lovby.R.id.floatingActionButton, 27);
    }

    public ApprovalBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, includeLayouts, viewIds));
    }

    /**
     * Local field 0 is the toolbar binding, the single observed field declared by passing 1 to the
     * base constructor; any other id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onActivityBarChanged((air.lovby.binding.AbstractToolbarBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Checked outside the lock because the toolbar keeps its own flags; pending work there
        // counts as pending here too.
        if (activityBar.hasPendingBindings()) {
            return true;
        }

        return false;

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Assignment rather than OR, so any 0x1 toolbar bit is wiped and only the
            // full-invalidation bit 0x2 remains.
            dirtyFlags = 2;
        }

        // Invalidates the child before requesting a rebind, so the next pass here also rebinds the
        // toolbar.
        activityBar.invalidateAll();
        requestRebind();
    }

    private ApprovalBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Each slot is cast to the type the base constructor expects, in its parameter order. For
        // example, actionsContent comes from slot 22 and activityBar from slot 1, and the three
        // guidelines from slots 19, 8 and 23.
        super(
                bindingComponent,
                root,
                1,

                (ConstraintLayout) bindings[22], // actionsContent
                (AbstractToolbarBinding) bindings[1], // activityBar

                (LinearLayout) bindings[13], // approvalContent
                (Button) bindings[20], // cancelDescriptionButton
                (Button) bindings[26], // idkButton
                (Button) bindings[25], // noButton
                (Button) bindings[18], // sendDescriptionButton
                (Button) bindings[24], // yesButton
                (TextView) bindings[21], // charactersCounterLabel
                (NestedScrollView) bindings[2], // contentScroll
                (TextView) bindings[6], // currentStepText
                (ConstraintLayout) bindings[7], // dataHeaderContent
                (TextView) bindings[11], // dateLabel
                (TextView) bindings[12], // dateText
                (ConstraintLayout) bindings[14], // descriptionContent
                (FloatingActionButton) bindings[27], // floatingActionButton
                (Guideline) bindings[19], // guideline
                (Guideline) bindings[8], // guideline
                (Guideline) bindings[23], // guideline
                (ConstraintLayout) bindings[5], // headerContent
                (EditText) bindings[15], // idontknowDescription
                (TextView) bindings[17], // idontknowLabel
                (ConstraintLayout) bindings[3], // mainContent
                (LinearLayout) bindings[4], // stepDotContent
                (TextView) bindings[9], // userNameLabel
                (TextView) bindings[10], // userNameText
                (View) bindings[16]);// view

        // Clears the root's tag, then setRootTag stores this binding on the root view so the view
        // can be mapped back to its binding.
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);

        // Called last so every field is assigned before the first rebind is scheduled.
        invalidateAll();

    }

    /**
     * Only a BR._all notification marks the toolbar dirty and returns true to request a rebind;
     * other field ids are ignored.
     */
    private boolean onActivityBarChanged(air.lovby.binding.AbstractToolbarBinding object, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    dirtyFlags |= 0x1;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {

        // Flags are cleared under the lock before the child runs, so a change arriving during the
        // pass sets bits again for the next one.
        synchronized (this) {
            dirtyFlags = 0;
        }

        // Runs the toolbar binding's own pass as part of this one.
        executeBindingsOn(activityBar);
    }
}

/*
 * Exposes four views of an inflated layout to callers: the cancel and confirm buttons, the title
 * text and the LinearLayout that holds the failure entries. A subclass maps the layout and passes
 * every view in by constructor position, so its arguments must follow this parameter order, and of
 * those views only these four are kept as public final fields.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ApprovalFailuresDialogBaseBinding extends ViewDataBinding {

    // views
    public final Button buttonCancel;
    public final Button buttonConfirm;
    public final TextView dialogTitle;
    public final LinearLayout failuresContent;

    protected ApprovalFailuresDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout actionsContent, Button buttonCancel, Button buttonConfirm
        , ConstraintLayout dialogContent, TextView dialogTitle, LinearLayout failuresContent
        , Guideline guideline, View view4, View view5) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonCancel = buttonCancel;
        this.buttonConfirm = buttonConfirm;
        this.dialogTitle = dialogTitle;
        this.failuresContent = failuresContent;
    }
}

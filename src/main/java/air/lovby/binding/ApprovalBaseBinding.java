/*
 * Holds typed references to the views of an approval screen layout, so callers reach them as
 * fields instead of looking them up by id. A subclass maps the inflated view tree into an array
 * and passes each entry to the constructor. The constructor stores most of them in public final
 * fields and links the included toolbar binding as a child binding. No binding variables or
 * expressions are declared here; the class only carries view references.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class ApprovalBaseBinding extends ViewDataBinding {

    /**
     * Marked nullable, unlike most of the other view fields, so callers should check it before
     * use.
     */
    @Nullable
    public final ConstraintLayout actionsContent;
    /**
     * Child binding for the included toolbar layout rather than a plain view; also marked
     * nullable.
     */
    @Nullable
    public final AbstractToolbarBinding activityBar;
    @NonNull
    public final LinearLayout approvalContent;
    @NonNull
    public final Button cancelDescriptionButton;
    @NonNull
    public final Button idkButton;
    @NonNull
    public final Button noButton;
    @NonNull
    public final Button sendDescriptionButton;
    @NonNull
    public final Button yesButton;
    @NonNull
    public final TextView charactersCounterLabel;
    @NonNull
    public final NestedScrollView contentScroll;
    @NonNull
    public final TextView currentStepText;
    @NonNull
    public final TextView dateLabel;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final ConstraintLayout descriptionContent;
    @NonNull
    public final FloatingActionButton floatingActionButton;
    @NonNull
    public final ConstraintLayout headerContent;
    @NonNull
    public final EditText idontknowDescription;
    @NonNull
    public final TextView idontknowLabel;
    @NonNull
    public final ConstraintLayout mainContent;
    @NonNull
    public final LinearLayout stepDotContent;
    @NonNull
    public final TextView userNameLabel;
    @NonNull
    public final TextView userNameText;

    /**
     * Parameters are positional, so their order must match the argument order in the subclass
     * constructor. The dataHeaderContent, guideline and view3 arguments get no field here, so they
     * stay reachable only through the view tree.
     */
    protected ApprovalBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout actionsContent, AbstractToolbarBinding activityBar,
        LinearLayout approvalContent, Button cancelDescriptionButton, Button idkButton,
        Button noButton, Button sendDescriptionButton, Button yesButton,
        TextView charactersCounterLabel, NestedScrollView contentScroll,
        TextView currentStepText, ConstraintLayout dataHeaderContent, TextView dateLabel,
        TextView dateText, ConstraintLayout descriptionContent,
        FloatingActionButton floatingActionButton, Guideline guideline2, Guideline guideline5,
        Guideline guideline6, ConstraintLayout headerContent, EditText idontknowDescription,
        TextView idontknowLabel, ConstraintLayout mainContent, LinearLayout stepDotContent,
        TextView userNameLabel, TextView userNameText, View view3) {
        // Passes up the count of observed local fields, which sets how many local field ids the
        // subclass's onFieldChange can receive.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionsContent = actionsContent;
        this.activityBar = activityBar;
        // Registers the toolbar binding as contained by this one, so its rebinds are driven from
        // this binding's pass. It needs the field already assigned, which is why it follows the
        // assignment.
        setContainedBinding(this.activityBar);
        this.approvalContent = approvalContent;
        this.cancelDescriptionButton = cancelDescriptionButton;
        this.idkButton = idkButton;
        this.noButton = noButton;
        this.sendDescriptionButton = sendDescriptionButton;
        this.yesButton = yesButton;
        this.charactersCounterLabel = charactersCounterLabel;
        this.contentScroll = contentScroll;
        this.currentStepText = currentStepText;
        this.dateLabel = dateLabel;
        this.dateText = dateText;
        this.descriptionContent = descriptionContent;
        this.floatingActionButton = floatingActionButton;
        this.headerContent = headerContent;
        this.idontknowDescription = idontknowDescription;
        this.idontknowLabel = idontknowLabel;
        this.mainContent = mainContent;
        this.stepDotContent = stepDotContent;
        this.userNameLabel = userNameLabel;
        this.userNameText = userNameText;
    }

}

/*
 * Exposes ten views of a badge dialog layout as public final fields: the badge image, its name,
 * level, note, requirements and step-description texts, a progress bar, the footer layout, and the
 * date and description texts. A subclass maps the inflated layout and supplies each view by
 * constructor position, so argument order must match the parameter list.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BadgeDialogBaseBinding extends ViewDataBinding {

    // views
    public final TextView dialogDate;
    public final TextView dialogDescription;
    public final ConstraintLayout dialogFooter;
    public final ImageView dialogBadgeImage;
    public final TextView dialogBadgeLevel;
    public final TextView dialogBadgeName;
    public final TextView dialogBadgeNote;
    public final ProgressBar dialogBadgeProgress;
    public final TextView dialogBadgeRequirements;
    public final TextView dialogBadgeStepDescription;

    /**
     * The footer divider is passed in by position but has no field here; every other view argument
     * is copied into the field of the same name.
     */
    protected BadgeDialogBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView dialogDate, TextView dialogDescription, ConstraintLayout dialogFooter
        , View dialogBadgeFooterDivider, ImageView dialogBadgeImage, TextView dialogBadgeLevel
        , TextView dialogBadgeName, TextView dialogBadgeNote, ProgressBar dialogBadgeProgress
        , TextView dialogBadgeRequirements, TextView dialogBadgeStepDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dialogDate = dialogDate;
        this.dialogDescription = dialogDescription;
        this.dialogFooter = dialogFooter;
        this.dialogBadgeImage = dialogBadgeImage;
        this.dialogBadgeLevel = dialogBadgeLevel;
        this.dialogBadgeName = dialogBadgeName;
        this.dialogBadgeNote = dialogBadgeNote;
        this.dialogBadgeProgress = dialogBadgeProgress;
        this.dialogBadgeRequirements = dialogBadgeRequirements;
        this.dialogBadgeStepDescription = dialogBadgeStepDescription;
    }
}

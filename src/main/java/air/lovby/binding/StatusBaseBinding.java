/*
 * Abstract base for the status screen binding. It holds an included collapsing app bar binding and
 * the screen's coupon, lovies, address and status views in public final fields, set once by the
 * protected constructor. It declares no variables; StatusBinding supplies the views from its
 * mapped slot array and tracks dirty state.
 */
package air.lovby.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class StatusBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CollapsingAppbarBinding appbar;
    @NonNull
    public final android.widget.TextView address;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout couponBox;
    @NonNull
    public final android.widget.TextView couponCode;
    @NonNull
    public final android.widget.ImageView couponCopyIcon;
    @NonNull
    public final android.widget.TextView couponExpireDate;
    @NonNull
    public final android.widget.TextView couponExpireLabel;
    @NonNull
    public final android.widget.TextView couponLabel;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.ImageView descriptionMore;
    @NonNull
    public final android.widget.TextView disclaimer;
    @NonNull
    public final android.widget.Button helpButton;
    @NonNull
    public final android.widget.TextView lovies;
    @NonNull
    public final android.widget.ImageView loviesImage;
    @NonNull
    public final android.widget.TextView loviesLabel;
    @NonNull
    public final android.widget.ProgressBar progress;
    @NonNull
    public final android.widget.TextView sendToLabel;
    @NonNull
    public final android.widget.TextView status;
    /**
     * A custom text view type; the subclass casts slot 23 to it.
     */
    @NonNull
    public final air.lovby.utils.AwsomeTextView statusIcon;
    @NonNull
    public final android.widget.TextView text;
    /**
     * view and view2 are plain Views with no more specific type, filled from the layout views
     * whose ids are view and view2.
     */
    @NonNull
    public final android.view.View view;
    @NonNull
    public final android.view.View view2;

    /**
     * Forwards the first three arguments to ViewDataBinding and assigns the views to the fields.
     * Because many parameters share a type, a swapped argument compiles but puts the wrong view in
     * a field.
     */
    protected StatusBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull CollapsingAppbarBinding appbar
        , @NonNull android.widget.TextView address
        , @NonNull androidx.constraintlayout.widget.ConstraintLayout couponBox
        , @NonNull android.widget.TextView couponCode
        , @NonNull android.widget.ImageView couponCopyIcon
        , @NonNull android.widget.TextView couponExpireDate
        , @NonNull android.widget.TextView couponExpireLabel
        , @NonNull android.widget.TextView couponLabel
        , @NonNull android.widget.TextView date
        , @NonNull android.widget.TextView description
        , @NonNull android.widget.ImageView descriptionMore
        , @NonNull android.widget.TextView disclaimer
        , @NonNull android.widget.Button helpButton
        , @NonNull android.widget.TextView lovies
        , @NonNull android.widget.ImageView loviesImage
        , @NonNull android.widget.TextView loviesLabel
        , @NonNull android.widget.ProgressBar progress
        , @NonNull androidx.constraintlayout.widget.ConstraintLayout scrollableConstraint
        , @NonNull android.widget.TextView sendToLabel
        , @NonNull android.widget.TextView status
        , @NonNull air.lovby.utils.AwsomeTextView statusIcon
        , @NonNull android.widget.TextView text
        , @NonNull android.view.View view
        , @NonNull android.view.View view2
        ) {
        super(bindingComponent, root, localFieldCount);
        this.appbar = appbar;
        // Registers appbar as a contained binding, so its rebind requests go through this binding.
        setContainedBinding(this.appbar);
        this.address = address;
        this.couponBox = couponBox;
        this.couponCode = couponCode;
        this.couponCopyIcon = couponCopyIcon;
        this.couponExpireDate = couponExpireDate;
        this.couponExpireLabel = couponExpireLabel;
        this.couponLabel = couponLabel;
        this.date = date;
        this.description = description;
        this.descriptionMore = descriptionMore;
        this.disclaimer = disclaimer;
        this.helpButton = helpButton;
        this.lovies = lovies;
        this.loviesImage = loviesImage;
        this.loviesLabel = loviesLabel;
        this.progress = progress;
        this.sendToLabel = sendToLabel;
        this.status = status;
        this.statusIcon = statusIcon;
        this.text = text;
        this.view = view;
        this.view2 = view2;
    }
}

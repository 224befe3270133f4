/*
 * Abstract base for the profile screen binding. A subclass maps the inflated layout and passes
 * every view through the protected constructor, which keeps the views callers need in public final
 * fields. Two bindable variables, an action listener and the User shown, are held here and set
 * only through the abstract setters a subclass implements.
 */
package air.lovby.binding;

import air.lovby.activities.ProfileActivity;
import air.lovby.model.User;
import air.lovby.utils.AwsomeTextView;
import air.lovby.utils.WrapContentHeightViewPager;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final AbstractToolbarBinding header;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView bioText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView tagText;
    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final ConstraintLayout infoLayout;
    @NonNull
    public final TabLayout tabs;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView value;
    @NonNull
    public final TextView editButtonText;
    @NonNull
    public final AwsomeTextView avatarName;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView badgeText;
    @NonNull
    public final WrapContentHeightViewPager pager;

    // variables
    @Nullable
    protected ProfileActivity.ProfileActionListener listener;
    /**
     * Both variables start null and stay null until the matching setter runs, so subclass code
     * that reads them must handle null.
     */
    @Nullable
    protected User profileModel;

    /**
     * Forwards the first three arguments to ViewDataBinding and stores the views in the public
     * fields. The order of the parameters, not their names, decides which mapped view lands in
     * which field.
     */
    protected ProfileBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AbstractToolbarBinding header
        , @NonNull Guideline controlGuideline
        , @NonNull Guideline infoGuideline
        , @NonNull Guideline leftGuideline
        , @NonNull Guideline middleGuideline
        , @NonNull TextView titleText
        , @NonNull ConstraintLayout profileLayout
        , @NonNull ImageView controlImage
        , @NonNull TextView subtitleText
        , @NonNull ImageView imageView
        , @NonNull TextView bioText
        , @NonNull TextView countText
        , @NonNull TextView tagText
        , @NonNull ProgressBar progress
        , @NonNull TextView emptyText
        , @NonNull ConstraintLayout infoLayout
        , @NonNull TabLayout tabs
        , @NonNull View controlView
        , @NonNull TextView label
        , @NonNull TextView value
        , @NonNull ConstraintLayout contentLayout
        , @NonNull ImageView editIcon
        , @NonNull TextView editButtonText
        , @NonNull AwsomeTextView avatarName
        , @NonNull ImageView avatarImage
        , @NonNull TextView badgeText
        , @NonNull WrapContentHeightViewPager pager
        , @NonNull RelativeLayout sliders
        ) {
        super(bindingComponent, root, localFieldCount);
        this.header = header;
        // Links the header as a contained binding, so its rebind requests are routed through this
        // binding rather than scheduled on their own.
        setContainedBinding(this.header);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.bioText = bioText;
        this.countText = countText;
        this.tagText = tagText;
        this.progress = progress;
        this.emptyText = emptyText;
        this.infoLayout = infoLayout;
        this.tabs = tabs;
        this.label = label;
        this.value = value;
        this.editButtonText = editButtonText;
        this.avatarName = avatarName;
        this.avatarImage = avatarImage;
        this.badgeText = badgeText;
        this.pager = pager;
    }
    public abstract void setListener(@Nullable ProfileActivity.ProfileActionListener listener);
    public abstract void setProfileModel(@Nullable User profileModel);
}

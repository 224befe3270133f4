/*
 * Gives a data-binding layout class a fixed set of view handles and bound values. The constructor
 * passes its first three arguments on to ViewDataBinding and copies each remaining view into the
 * public final field of the same name, so views are resolved once and then read directly. The four
 * ViewState values and the SocialClickHandler live in protected fields that only a subclass
 * writes, through the abstract setters; that is how callers hand data to the layout. Nothing here
 * reads those variables, and turning them into view content is left to the subclass.
 */
package air.lovby.binding;

import air.lovby.fragments.SocialScoreFragment;
import air.lovby.model.ViewState;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the view fields and the five variables for the screen layout. Subclasses provide the
 * setters.
 */
public abstract class SocialScoreBaseBinding extends ViewDataBinding {

    // views
    public final ConstraintLayout bottomLayout;
    /**
     * Every view field is assigned exactly once in the constructor and cannot be replaced
     * afterwards. Whatever the subclass passes, including null, is what later code sees.
     */
    public final ConstraintLayout headerLayout;
    public final ConstraintLayout contentLayout;
    public final TextView countText;
    public final TextView statusText;
    public final ImageView thumbnailImage;
    public final TextView detailText;
    public final ProgressBar secondaryProgress;
    public final TextView valueText;
    public final TextView hintText;
    public final TextView subtitleText;
    public final ImageView iconImage;
    public final TextView balanceText;
    public final ProgressBar loadingProgress;
    public final TextView labelText;
    public final ImageView arrowImage;
    public final ImageView badgeImage;
    /**
     * listView is only held here; this class sets no adapter or layout manager on it.
     */
    public final RecyclerView listView;
    public final ImageView startIcon;
    public final ImageView endIcon;
    public final TextView amountText;
    public final TextView dateText;
    public final ImageView priceIcon;
    public final TextView priceText;
    public final ProgressBar balanceProgress;
    public final TextView titleText;
    public final TextView emptyText;
    public final TextView helpText;
    public final ImageView helpIcon;
    public final TextView disclaimerText;
    public final ProgressBar scoreProgress;
    public final TextView scoreText;
    public final TextView rankText;
    public final TextView nameText;
    public final ConstraintLayout footerLayout;
    public final ConstraintLayout actionLayout;
    // variables
    protected ViewState firstModel;
    /**
     * These fields start null and stay null until a setter or subclass writes them, so a read
     * before the first set must allow for null.
     */
    protected ViewState secondModel;
    protected ViewState thirdModel;
    /**
     * Despite its name, tabViewModel holds a SocialScoreFragment.SocialClickHandler, not a
     * ViewState.
     */
    protected SocialScoreFragment.SocialClickHandler tabViewModel;
    protected ViewState fourthModel;

    /**
     * Parameter order must match what subclasses pass. divider and guideline are accepted but not
     * stored, which leaves 35 stored views.
     */
    protected SocialScoreBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout bottomLayout, ConstraintLayout headerLayout, ConstraintLayout contentLayout
        , TextView countText, TextView statusText, ImageView thumbnailImage, TextView detailText
        , ProgressBar secondaryProgress, TextView valueText, TextView hintText, TextView subtitleText
        , ImageView iconImage, TextView balanceText, ProgressBar loadingProgress, TextView labelText
        , View divider, ImageView arrowImage, ImageView badgeImage, RecyclerView listView
        , ImageView startIcon, ImageView endIcon, TextView amountText, TextView dateText
        , ImageView priceIcon, TextView priceText, ProgressBar balanceProgress, TextView titleText
        , Guideline guideline, TextView emptyText, TextView helpText, ImageView helpIcon
        , TextView disclaimerText, ProgressBar scoreProgress, TextView scoreText, TextView rankText
        , TextView nameText, ConstraintLayout footerLayout, ConstraintLayout actionLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.countText = countText;
        this.statusText = statusText;
        this.thumbnailImage = thumbnailImage;
        this.detailText = detailText;
        this.secondaryProgress = secondaryProgress;
        this.valueText = valueText;
        this.hintText = hintText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.balanceText = balanceText;
        this.loadingProgress = loadingProgress;
        this.labelText = labelText;
        // The divider argument comes between labelText and arrowImage in the parameter list and is
        // dropped here. A subclass that swaps or omits an argument in that region would shift
        // every later view into the wrong field.
        this.arrowImage = arrowImage;
        this.badgeImage = badgeImage;
        this.listView = listView;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.amountText = amountText;
        this.dateText = dateText;
        this.priceIcon = priceIcon;
        this.priceText = priceText;
        this.balanceProgress = balanceProgress;
        this.titleText = titleText;
        // The guideline argument, which sits between titleText and emptyText, is dropped in the
        // same way.
        this.emptyText = emptyText;
        this.helpText = helpText;
        this.helpIcon = helpIcon;
        this.disclaimerText = disclaimerText;
        this.scoreProgress = scoreProgress;
        this.scoreText = scoreText;
        this.rankText = rankText;
        this.nameText = nameText;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
    }
    /**
     * Implementations must store the handler in tabViewModel and mark it dirty for the next
     * rebind.
     */
    public abstract void setTabViewModel(SocialScoreFragment.SocialClickHandler tabViewModel);

    /**
     * The four ViewState setters follow the same rule, each writing its own protected field.
     */
    public abstract void setFirstModel(ViewState firstModel);

    public abstract void setSecondModel(ViewState secondModel);

    public abstract void setThirdModel(ViewState thirdModel);

    public abstract void setFourthModel(ViewState fourthModel);
}

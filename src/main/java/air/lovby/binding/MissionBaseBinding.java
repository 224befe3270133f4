/*
 * Holds the views of a mission screen and the Mission model for a subclass to bind. The subclass
 * passes views from its bindings array through the protected constructor. The included app bar
 * binding is stored and registered as a contained binding, and the other kept views are exposed as
 * public final fields. setMission is abstract, so storing the model in the protected field and
 * scheduling a rebind are left to the subclass.
 */
package air.lovby.binding;

import air.lovby.model.Mission;
import air.lovby.utils.CustomExpandableListView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Mission screen views with a Mission as view model. Several parameters are accepted but not stored:
 * dividers, message container, second progress bar, textView8, guideline and scrollable
 * constraint. Stored fields carry names different from their parameters.
 */
public abstract class MissionBaseBinding extends ViewDataBinding {

  public final CollapsingAppbarBinding appBar;

  public final CoordinatorLayout coordinator;

  public final TextView titleText;

  public final TextView subtitleText;

  public final CustomExpandableListView stepsList;

  public final ConstraintLayout galleryContainer;

  public final RecyclerView galleryRecycler;

  public final TextView galleryTitle;

  public final LinearLayout helpBlock;

  public final ProgressBar progressBar;

  public final ImageView iconImage;

  public final TextView footerText;

  public final TextView headerText;

  /**
   * Null until a subclass's setMission assigns it.
   */
  protected Mission mission;

  /**
   * The subclass that unpacks its bindings array fixes this parameter order. mySubtitle comes
   * before myTitle, and because both are TextView, passing them in the wrong order still compiles.
   */
  protected MissionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapsingAppbarBinding appBar, CoordinatorLayout coordinator, TextView mySubtitle,
      TextView myTitle, View divider, CustomExpandableListView stepsList,
      ConstraintLayout galleryContainer, View messageContainer,
      RecyclerView galleryRecycler, TextView galleryTitle,
      LinearLayout helpBlock, ProgressBar progressBar,
      ProgressBar secondProgressBar, ImageView iconImage,
      TextView footerText, TextView headerText, TextView textView8,
      Guideline toolbarGuideline, ConstraintLayout profileScrollableConstraint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    // Registers the included app bar as a child binding so parent settings, such as a lifecycle
    // owner, reach it. appBar must already be assigned.
    setContainedBinding(this.appBar);
    this.coordinator = coordinator;
    // myTitle goes to titleText and mySubtitle to subtitleText, although they arrive in the
    // opposite order.
    this.titleText = myTitle;
    this.subtitleText = mySubtitle;
    this.stepsList = stepsList;
    this.galleryContainer = galleryContainer;
    this.galleryRecycler = galleryRecycler;
    this.galleryTitle = galleryTitle;
    this.helpBlock = helpBlock;
    this.progressBar = progressBar;
    this.iconImage = iconImage;
    this.footerText = footerText;
    this.headerText = headerText;
  }

  /**
   * Subclasses store and bind the model. The mission starts null until this is called.
   */
  public abstract void setMission(Mission mission);

}

/*
 * Abstract binding for the friends screen that exposes its views as final fields, including the
 * binding of an included collapsing app bar layout. The subclass constructor passes every view in,
 * and this constructor stores them and registers the app bar binding as a child. Through that
 * registration, rebinds and invalidation in FriendsBindingImpl can reach the included layout. The
 * root CoordinatorLayout is exposed as coordinator, and FriendsBindingImpl clears its tag once
 * construction ends.
 */
package air.lovby.binding;

import air.lovby.utils.AwsomeTextView;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FriendsBinding extends ViewDataBinding {

  /**
   * This is a binding for an included layout rather than a view, so it has its own dirty state
   * that the parent forwards to.
   */
  public final CollapsingAppbarBinding collapsingAppbar;

  public final ConstraintLayout friendsDisabled;

  public final ConstraintLayout friendsEnabled;

  public final TextView friendsHelp;

  public final ConstraintLayout friendsHelpBlock;

  public final TextView friendsLockedMessage;

  public final ConstraintLayout friendsMyfriendsEmpty;

  public final AwsomeTextView friendsMyfriendsHelp;

  public final RecyclerView friendsMyfriendsList;

  public final TextView friendsMyfriendsNooneText;

  public final TextView friendsMyfriendsTitle;

  public final ConstraintLayout friendsMyfriendsVisible;

  public final TextView friendsParagraph1;

  public final TextView friendsParagraph2;

  public final TextView friendsParagraph5;

  public final Button friendsShareButton;

  public final TextView friendsUserCode;

  /**
   * Root view of the layout, taken from slot 0 of the binding array.
   */
  public final CoordinatorLayout coordinator;

  protected FriendsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CollapsingAppbarBinding collapsingAppbar, ConstraintLayout friendsDisabled,
      View friendsDivider, ConstraintLayout friendsEnabled, TextView friendsHelp,
      ConstraintLayout friendsHelpBlock, AwsomeTextView friendsHelpIcon,
      TextView friendsLockedMessage, ConstraintLayout friendsMyfriendsContainer,
      ConstraintLayout friendsMyfriendsEmpty, AwsomeTextView friendsMyfriendsHelp,
      RecyclerView friendsMyfriendsList, ImageView friendsMyfriendsNoitems,
      TextView friendsMyfriendsNooneText, TextView friendsMyfriendsTitle,
      ConstraintLayout friendsMyfriendsVisible, TextView friendsParagraph1,
      TextView friendsParagraph2, TextView friendsParagraph5, Button friendsShareButton,
      TextView friendsUserCode, CoordinatorLayout coordinator, ConstraintLayout profileScrollableConstraint) {
    // Must run first, because ViewDataBinding sets up the root and the observable field count
    // before the fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.collapsingAppbar = collapsingAppbar;
    // Registers the included app bar binding as a child of this binding, so the framework treats
    // it as part of this layout rather than as a separate root.
    setContainedBinding(this.collapsingAppbar);
    this.friendsDisabled = friendsDisabled;
    this.friendsEnabled = friendsEnabled;
    this.friendsHelp = friendsHelp;
    this.friendsHelpBlock = friendsHelpBlock;
    this.friendsLockedMessage = friendsLockedMessage;
    this.friendsMyfriendsEmpty = friendsMyfriendsEmpty;
    this.friendsMyfriendsHelp = friendsMyfriendsHelp;
    this.friendsMyfriendsList = friendsMyfriendsList;
    this.friendsMyfriendsNooneText = friendsMyfriendsNooneText;
    this.friendsMyfriendsTitle = friendsMyfriendsTitle;
    this.friendsMyfriendsVisible = friendsMyfriendsVisible;
    this.friendsParagraph1 = friendsParagraph1;
    this.friendsParagraph2 = friendsParagraph2;
    this.friendsParagraph5 = friendsParagraph5;
    this.friendsShareButton = friendsShareButton;
    this.friendsUserCode = friendsUserCode;
    this.coordinator = coordinator;
  }

}

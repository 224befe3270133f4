/*
 * Holds only the root layout of a mission step row for callers. A subclass supplies the root and
 * the other step views through the protected constructor.
 */
package air.lovby.binding;

import air.lovby.utils.AwsomeTextView;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes only the root layout. The check, order and title views are accepted but not stored, so
 * callers reach them through the root.
 */
public abstract class MissionStepGroupBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  /**
   * The three step views are passed to this constructor but are not kept after it returns.
   */
  protected MissionStepGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, AwsomeTextView missionStepCheck, TextView missionStepOrder,
      TextView missionStepTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }

}

/*
 * Abstract binding for the bonus dialog layout that exposes its title and description text views
 * as final fields set by a subclass constructor.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DialogBonusBinding extends ViewDataBinding {

  public final TextView descriptionText;

  public final TextView titleText;

  protected DialogBonusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bonusDialogDescription, TextView dialogBonusTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    // The stored field names differ from the constructor's parameter names, so
    // bonusDialogDescription becomes descriptionText and dialogBonusTitle becomes titleText.
    this.descriptionText = bonusDialogDescription;
    this.titleText = dialogBonusTitle;
  }

}

/*
 * Abstract binding for a mission step input layout whose constructor receives the root
 * ConstraintLayout along with a button, an edit text, a linear layout and a disclaimer text view.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MissionStepInputBinding extends ViewDataBinding {

  /**
   * The root view, taken from slot 0 of the subclass's binding array.
   */
  public final ConstraintLayout rootLayout;

  protected MissionStepInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
    ConstraintLayout rootLayout, Button missionStepButton, EditText missionStepInput, LinearLayout missionStepLayout, TextView missionStepPrivacyDisclaimer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
  }

}

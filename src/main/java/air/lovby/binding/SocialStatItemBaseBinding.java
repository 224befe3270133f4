/*
 * Base for a two-text list item binding. The constructor hands its first three arguments to
 * ViewDataBinding and stores the two TextViews, so subclasses and callers reach them as
 * subtitleText and titleText.
 */
package air.lovby.binding;

import air.lovby.model.ItemDetail;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Item title and subtitle views plus a viewModel field. The field starts null, and storing and
 * binding it is left to subclasses through setViewModel.
 */
public abstract class SocialStatItemBaseBinding extends ViewDataBinding {

  public final TextView subtitleText;
  public final TextView titleText;
  protected ItemDetail viewModel;

  /**
   * Note the argument order: subtitle comes before title.
   */
  protected SocialStatItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleText = subtitle;
    this.titleText = title;
  }

  public abstract void setViewModel(ItemDetail item);

}

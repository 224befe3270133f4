/*
 * Abstract binding for the collapsing app bar layout that keeps a reference to its AppBarLayout,
 * so code holding the binding can reach the app bar directly.
 */
package air.lovby.binding;

import air.lovby.utils.ScaleImageView;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class CollapsingAppbarBinding extends ViewDataBinding {

  /**
   * Final and set once in the constructor from the argument that subclasses pass in.
   */
  public final AppBarLayout appBar;

  protected CollapsingAppbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, CollapsingToolbarLayout profileCollapsingToolbar,
      ScaleImageView profileImageToolbar, Toolbar profileToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
  }

}

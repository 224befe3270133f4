/*
 * Abstract binding for the full-screen image layout that exposes the root ConstraintLayout and a
 * zoomable image view as final fields.
 */
package air.lovby.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jsibbold.zoomage.ZoomageView;

public abstract class FullscreenImageBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;

  /**
   * Zoomable image view from the zoomage library, taken from slot 1 by the subclass.
   */
  public final ZoomageView fullscreenImage;

  protected FullscreenImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout,
      ZoomageView fullscreenImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
      this.fullscreenImage = fullscreenImage;
  }

}

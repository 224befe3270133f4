/*
 * Holds the views of a full-screen gallery page: a zoomable image, its root layout, a highlight
 * image and a text. A subclass supplies each view from its bindings array through the protected
 * constructor, and callers reach them through the public final fields.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.jsibbold.zoomage.ZoomageView;

/**
 * Gallery page views. galleryGradient is accepted but not stored. galleryHigliaght is stored as
 * galleryHighlight.
 */
public abstract class FullscreenGalleryBinding extends ViewDataBinding {

  public final ZoomageView fullscreenImage;

  public final ConstraintLayout rootLayout;

  public final ImageView galleryHighlight;

  public final TextView galleryText;

  /**
   * Arguments must follow this parameter order. The two TextViews can be swapped without a compile
   * error.
   */
  protected FullscreenGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ZoomageView fullscreenImage, ConstraintLayout rootLayout, TextView galleryGradient,
      ImageView galleryHigliaght, TextView galleryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fullscreenImage = fullscreenImage;
    this.rootLayout = rootLayout;
    this.galleryHighlight = galleryHigliaght;
    this.galleryText = galleryText;
  }

}

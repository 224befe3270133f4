/*
 * Holds two icon views and the root layout of a gallery item. A subclass sets them once through
 * the protected constructor, and callers use them directly through the public final fields.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Holds two icons and their root layout.
 */
public abstract class MissionGalleryItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Unlike the other bindings here, rootLayout is the last parameter. leftIcon and rightIcon
     * share a type, so swapping them compiles silently.
     */
    protected MissionGalleryItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView leftIcon, ImageView rightIcon, ConstraintLayout rootLayout) {
        // The subclass's local field count tells the base class how many observable fields to
        // track.
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.rootLayout = rootLayout;
    }

}

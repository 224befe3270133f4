/*
 * Holds typed references to a badge level item's root layout, date text, image and progress bar,
 * set once by the constructor for a subclass that maps the view tree.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BadgeLevelItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView badgeLevelItemImage;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Parameter order is root, date, image, progress, and the badgeImage argument is stored in
     * badgeLevelItemImage.
     */
    protected BadgeLevelItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, TextView dateText, ImageView badgeImage,
        ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.dateText = dateText;
        this.badgeLevelItemImage = badgeImage;
        this.progressBar = progressBar;
    }

}

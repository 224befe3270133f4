/*
 * Holds typed references to a badge item's root layout, image and name, set once through the
 * constructor for a subclass that maps the view tree.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BadgeItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView badgeItemImage;
    @NonNull
    public final TextView badgeItemName;
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The root layout comes first in this parameter list although it is declared last among the
     * fields; callers must follow this order.
     */
    protected BadgeItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, ImageView badgeItemImage, TextView badgeItemName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.badgeItemImage = badgeItemImage;
        this.badgeItemName = badgeItemName;
    }

}

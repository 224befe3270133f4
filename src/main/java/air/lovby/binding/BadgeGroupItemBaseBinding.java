/*
 * Holds typed references to a badge group item's background image, title, item grid and footer
 * text. They are assigned once by the constructor and exposed as public final fields, and no
 * binding variables are declared.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BadgeGroupItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backgroundImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final GridView itemGrid;
    @NonNull
    public final TextView footerText;

    /**
     * Parameters are positional, so a caller must pass the views in exactly this order.
     */
    protected BadgeGroupItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backgroundImage, TextView titleText, GridView itemGrid, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.titleText = titleText;
        this.itemGrid = itemGrid;
        this.footerText = footerText;
    }

}

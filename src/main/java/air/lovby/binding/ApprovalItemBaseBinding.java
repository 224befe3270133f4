/*
 * Holds the views of one approval list item for a concrete binding subclass: a title, an icon
 * image, a subtitle and the root layout. The constructor maps item_title, item_imageview and
 * item_text onto titleText, iconImage and subtitleText, so code that fills an item must use those
 * field names.
 */
package air.lovby.binding;

import android.view.View;

public abstract class ApprovalItemBaseBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.TextView titleText;
    public final android.widget.ImageView iconImage;
    public final android.widget.TextView subtitleText;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    protected ApprovalItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout constraintLayout
        , android.widget.TextView item_title
        , android.widget.ImageView item_imageview
        , android.widget.TextView item_text
        , androidx.cardview.widget.CardView item_card
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = item_title;
        this.iconImage = item_imageview;
        this.subtitleText = item_text;
        this.rootLayout = rootLayout;
    }
}

/*
 * Holds typed references to the views of a friend list item. These are a clickable row with
 * avatar, icon and name, an expiry box with day texts, a details box of three check-and-label
 * pairs, and two chevron views. The constructor stores them once as public final fields for a
 * subclass that maps the view tree; no binding variables are declared.
 */
package air.lovby.binding;

import air.lovby.utils.AwsomeTextView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FriendItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clickableRow;
    @NonNull
    public final AwsomeTextView closeChevron;
    /**
     * Root layout of the item; the subclass clears its tag before attaching the binding to the
     * root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView daysText;
    @NonNull
    public final ConstraintLayout detailsBox;
    @NonNull
    public final TextView expiryText;
    @NonNull
    public final ConstraintLayout expiryBox;
    @NonNull
    public final TextView expiryDaystring;
    @NonNull
    public final ImageView iconImage;
    /**
     * A CircleImageView from the de.hdodenhof library rather than a plain ImageView, unlike
     * iconImage.
     */
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final ImageView mailCheck;
    @NonNull
    public final TextView mailLabel;
    @NonNull
    public final ImageView missionCheck;
    @NonNull
    public final TextView missionLabel;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final AwsomeTextView openChevron;
    @NonNull
    public final ImageView subscribeCheck;
    @NonNull
    public final TextView subscribeLabel;

    /**
     * Parameters are positional: rootLayout sits third, after clickableRow and closeChevron. The
     * divider argument has no field, so it stays reachable only through the view tree.
     */
    protected FriendItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout clickableRow, AwsomeTextView closeChevron, ConstraintLayout rootLayout,
        TextView daysText, ConstraintLayout detailsBox, View divider, TextView expiryText,
        ConstraintLayout expiryBox, TextView expiryDaystring, ImageView iconImage,
        CircleImageView avatarImage, ImageView mailCheck, TextView mailLabel, ImageView missionCheck,
        TextView missionLabel, TextView nameText, AwsomeTextView openChevron,
        ImageView subscribeCheck, TextView subscribeLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clickableRow = clickableRow;
        this.closeChevron = closeChevron;
        this.rootLayout = rootLayout;
        this.daysText = daysText;
        this.detailsBox = detailsBox;
        this.expiryText = expiryText;
        this.expiryBox = expiryBox;
        this.expiryDaystring = expiryDaystring;
        this.iconImage = iconImage;
        this.avatarImage = avatarImage;
        this.mailCheck = mailCheck;
        this.mailLabel = mailLabel;
        this.missionCheck = missionCheck;
        this.missionLabel = missionLabel;
        this.nameText = nameText;
        this.openChevron = openChevron;
        this.subscribeCheck = subscribeCheck;
        this.subscribeLabel = subscribeLabel;
    }

}

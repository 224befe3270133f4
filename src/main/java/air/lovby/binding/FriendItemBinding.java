/*
 * Concrete binding for a friend list item. It maps the view tree into 19 slots and passes them to
 * the base class in its parameter order. It keeps a single dirty bit, because the layout has no
 * includes, variables or expressions. invalidateAll sets that bit and requests a rebind, and a
 * binding pass only clears it.
 */
package air.lovby.binding;

import air.lovby.utils.AwsomeTextView;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendItemBinding extends FriendItemBaseBinding {

    /**
     * Replaced by 1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    private static final IncludedLayouts includeLayouts;

    private static final SparseIntArray viewIds;

    static {

        includeLayouts = null;

        // Ids for slots 1 to 18; slot 0 is the root.
        viewIds = new SparseIntArray();
        viewIds.put(air.lovby.R.id.friend_item_clickable_row, 1);
        viewIds.put(air.lovby.R.id.friend_item_image, 2);
        viewIds.put(air.lovby.R.id.friend_item_icon, 3);
        viewIds.put(air.lovby.R.id.friend_item_name, 4);
        viewIds.put(air.lovby.R.id.friend_item_expiry_box, 5);
        viewIds.put(air.lovby.R.id.friend_item_expiry, 6);
        viewIds.put(air.lovby.R.id.friend_item_days, 7);
        viewIds.put(air.lovby.R.id.friend_item_expiry_daystring, 8);
        viewIds.put(air.lovby.R.id.friend_item_details_box, 9);
        viewIds.put(air.lovby.R.id.friend_item_subscribe_check, 10);
        viewIds.put(air.lovby.R.id.friend_item_subscribe_label, 11);
        viewIds.put(air.lovby.R.id.friend_item_mail_check, 12);
        viewIds.put(air.lovby.R.id.friend_item_mail_label, 13);
        viewIds.put(air.lovby.R.id.friend_item_mission_check, 14);
        viewIds.put(air.lovby.R.id.friend_item_mission_label, 15);
        viewIds.put(air.lovby.R.id.friend_item_close_chevron, 16);
        viewIds.put(air.lovby.R.id.friend_item_open_chevron, 17);
        viewIds.put(air.lovby.R.id.friend_item_divider, 18);
    }

    public FriendItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 covers slot 0 for the root plus slots 1 to 18 from viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, includeLayouts, viewIds));
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {
            dirtyFlags = 0;
        }

    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Sets rather than ORs, so any other bits are cleared.
            dirtyFlags = 1;
        }

        requestRebind();
    }

    private FriendItemBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slots are read out of order to fit the base parameters. For example, iconImage is passed
        // first from slot 3 and avatarImage after it from slot 2. localFieldCount 0 means nothing
        // is observed.
        super(
                bindingComponent,
                root,
                0,

                (ConstraintLayout) bindings[1], // clickableRow
                (AwsomeTextView) bindings[16], // closeChevron
                (ConstraintLayout) bindings[0], // rootLayout
                (TextView) bindings[7], // daysText
                (ConstraintLayout) bindings[9], // detailsBox
                (View) bindings[18], // divider
                (TextView) bindings[6], // expiryText
                (ConstraintLayout) bindings[5], // expiryBox
                (TextView) bindings[8], // expiryDaystring
                (ImageView) bindings[3], // iconImage
                (CircleImageView) bindings[2], // avatarImage
                (ImageView) bindings[12], // mailCheck
                (TextView) bindings[13], // mailLabel
                (ImageView) bindings[14], // missionCheck
                (TextView) bindings[15], // missionLabel
                (TextView) bindings[4], // nameText
                (AwsomeTextView) bindings[17], // openChevron
                (ImageView) bindings[10], // subscribeCheck
                (TextView) bindings[11]);// subscribeLabel

        // Slot 0 reached the base class as rootLayout, so that field is used to clear the tag
        // before setRootTag links this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so every notification is reported as no change.
        return false;
    }
}

/*
 * Holds the views of a social link row and a nullable StatusRecord model for a subclass to bind.
 * The subclass passes views from its bindings array through the protected constructor, and seven
 * of them become public final fields. setModel is abstract, so storing the model and requesting a
 * rebind happen in the subclass.
 */
package air.lovby.binding;

import air.lovby.model.StatusRecord;
import air.lovby.utils.AwsomeTextView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base for list item bindings with a single StatusRecord variable, which is set through the
 * abstract setModel.
 */
public abstract class SocialLinkItemBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView image;
    @NonNull
    public final View divider;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView count;
    @NonNull
    public final TextView label;
    @NonNull
    public final ImageView icon;

    // variables
    @Nullable
    protected StatusRecord model;

    /**
     * Parameter order follows the subclass's unpacking of its bindings array.
     */
    protected SocialLinkItemBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AwsomeTextView avatarName
        , @NonNull View controlicon
        , @NonNull ImageView image
        , @NonNull View divider
        , @NonNull TextView title
        , @NonNull TextView subtitle
        , @NonNull TextView count
        , @NonNull TextView label
        , @NonNull ImageView icon
        ) {
        // avatarName and controlicon are accepted but not kept. Only the seven views below are
        // stored.
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.divider = divider;
        // title, subtitle, count and label are all TextView, so the compiler cannot catch them
        // being passed in the wrong order.
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
        this.label = label;
        this.icon = icon;
    }
    /**
     * The subclass implements this. Null must be accepted, since model is nullable.
     */
    public abstract void setModel(@Nullable StatusRecord model);
}

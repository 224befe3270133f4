/*
 * Concrete binding for a badge item. It maps the view tree into three slots, stores them through
 * the base class, and tracks a single dirty bit, since the layout has no includes, variables or
 * expressions. A binding pass only clears that bit.
 */
package air.lovby.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BadgeItemBinding extends BadgeItemBaseBinding {

    /**
     * The initial -1 is replaced by 1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    private static final IncludedLayouts includeLayouts;

    private static final SparseIntArray viewIds;

    static {

        includeLayouts = null;

        // Slot 0 is the root, and the image and name ids fill slots 1 and 2, which is why
        // mapBindings is asked for 3 slots.
        viewIds = new SparseIntArray();
        viewIds.put(air.lovby.R.id.badge_item_image, 1);
        viewIds.put(air.lovby.R.id.badge_item_name, 2);
    }

    public BadgeItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includeLayouts, viewIds));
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
            dirtyFlags = 1;
        }

        requestRebind();
    }

    private BadgeItemBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(
                bindingComponent,
                root,
                0,

                (ConstraintLayout) bindings[0], // rootLayout
                (ImageView) bindings[1], // badgeItemImage
                (TextView) bindings[2]);// badgeItemName

        // The base class stored slot 0 as rootLayout, so its tag is cleared through that field
        // before setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are declared (the base receives 0), so every call reports no
        // change.
        return false;
    }
}

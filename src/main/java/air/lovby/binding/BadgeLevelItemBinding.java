/*
 * Concrete binding for a badge level item with four slots and no includes, variables or
 * expressions. invalidateAll sets one dirty bit and a binding pass clears it.
 */
package air.lovby.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BadgeLevelItemBinding extends BadgeLevelItemBaseBinding {

    private long dirtyFlags = -1L;

    private static final IncludedLayouts includeLayouts;

    private static final SparseIntArray viewIds;

    static {

        includeLayouts = null;

        viewIds = new SparseIntArray();
        // The image, date and progress ids take slots 1 to 3, after the root in slot 0.
        viewIds.put(air.lovby.R.id.badge_level_item_image, 1);
        viewIds.put(air.lovby.R.id.badge_level_item_date, 2);
        viewIds.put(air.lovby.R.id.badge_level_item_progress, 3);
    }

    public BadgeLevelItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includeLayouts, viewIds));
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
            // Sets rather than ORs, so the constructor's initial -1 becomes 1.
            dirtyFlags = 1;
        }

        requestRebind();
    }

    private BadgeLevelItemBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slot order and parameter order differ. Slot 2, the date view, goes second and slot 1,
        // the image, third, matching the base constructor's root, date, image, progress order.
        super(
                bindingComponent,
                root,
                0,

                (ConstraintLayout) bindings[0], // rootLayout
                (TextView) bindings[2], // dateText
                (ImageView) bindings[1], // badgeImage
                (ProgressBar) bindings[3]);// progressBar

        // rootLayout is slot 0, already assigned by the base constructor, so its tag is cleared
        // here before setRootTag attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

/*
 * Binds an inflated list-item layout to ApprovalItemBaseBinding's fields: a card with an image, a
 * title and an action text. The public constructor has mapBindings fill six slots from viewIdMap,
 * and the private one passes them to the base constructor by position. The binding has no
 * variables, so executeBindings only clears the dirty flag.
 */
package air.lovby.binding;

import air.lovby.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ApprovalItemBinding extends ApprovalItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.list_item_card, 1);
        viewIdMap.put(R.id.card_content, 2);
        viewIdMap.put(R.id.item_image, 3);
        viewIdMap.put(R.id.item_title, 4);
        viewIdMap.put(R.id.item_action, 5);
    }

    public ApprovalItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, includes, viewIdMap));
    }
    private ApprovalItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root ConstraintLayout and goes in last, as the base's rootLayout; for
        // example the image comes from slot 3 and the action text from slot 5.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[5]
            , (CardView) bindings[1]
            , (ConstraintLayout) bindings[0]
            );
        // Clears the root's tag after mapping; setRootTag then attaches this binding to the root,
        // and invalidateAll schedules the first rebind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so a field change never triggers a rebind.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
}

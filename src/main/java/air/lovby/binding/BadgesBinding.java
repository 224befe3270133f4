/*
 * Binds the badges layout, whose root is a NestedScrollView kept in a private field because the
 * parent type has no slot for it. mapBindings fills a four-element array: the root at index 0, and
 * the empty text, loader and recycler at 1 to 3 through the id table. With no bound data,
 * invalidateAll marks one pending bit, hasPendingBindings reports it and executeBindings clears
 * it.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

public class BadgesBinding extends AbstractBadgesBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The index given to each id must match the cast the private constructor applies to that
        // index; for example the loader's 2 becomes ProgressBar.
        sViewsWithIds.put(R.id.badges_fragment_empty_text, 1);
        sViewsWithIds.put(R.id.badges_fragment_loader, 2);
        sViewsWithIds.put(R.id.badges_fragment_recycler, 3);
    }
    private final androidx.core.widget.NestedScrollView rootScrollView;

    public BadgesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BadgesBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.rootScrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

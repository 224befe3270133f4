/*
 * Binds the curriculum layout to CurriculumBaseBinding and drives one expression: the RecyclerView
 * is shown only when the bound User's loggedIn value is true. setViewModel stores the User, sets
 * dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings reads and
 * clears the flags under the lock, then updates visibility when either bit is set.
 */
package air.lovby.binding;

import air.lovby.R;
import air.lovby.model.User;
import air.lovby.utils.AwsomeTextView;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class CurriculumBinding extends CurriculumBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slot 1 has no entry here; the RecyclerView cast from slot 1 below is the view whose
     * visibility executeBindings sets.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.curriculum_title, 2);
        viewIdMap.put(R.id.curriculum_disclaimer, 3);
        viewIdMap.put(R.id.curriculum_empty, 4);
        viewIdMap.put(R.id.curriculum_help, 5);
        viewIdMap.put(R.id.curriculum_helpIcon, 6);
    }

    // views
    private final ConstraintLayout rootLayout;

    public CurriculumBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }
    private CurriculumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (AwsomeTextView) bindings[6]
            , (RecyclerView) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the tags of the bound RecyclerView and then of the root, before setRootTag
        // attaches this binding to the root.
        this.recyclerView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask in executeBindings, so a full invalidation
                // recomputes visibility even when no User was ever set.
                dirtyFlags = 0x2L;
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
        return false;
    }

    @Override
    public void setViewModel(User viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a setViewModel that runs during
        // binding sets bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        User viewModel = this.viewModel;

        Boolean viewModelLoggedInGetValue1 = null;
        boolean viewModelLoggedInGetValue = false;

        int recyclerViewAndroidVisibilityVisibleViewGone = 0;

        long viewModel0 = (dirtyFlags & 0x3L);
        if (viewModel0 != 0) {

            if (viewModel != null) {
                // read viewModel.loggedIn
                viewModelLoggedInGetValue1 = viewModel.getLoggedIn();
            }

            // A null User or a null loggedIn gives a null Boolean, which safeUnbox turns into
            // false, so the list is hidden.
            viewModelLoggedInGetValue = ViewDataBinding.safeUnbox(viewModelLoggedInGetValue1);
            if(viewModel0 != 0) {
                if (viewModelLoggedInGetValue) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // Example: setViewModel with loggedIn true makes dirtyFlags 0x1, 0x1 & 0x3 is
                // nonzero, and the RecyclerView becomes VISIBLE; with false or null it becomes
                // GONE.
                recyclerViewAndroidVisibilityVisibleViewGone = viewModelLoggedInGetValue ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.recyclerView.setVisibility(recyclerViewAndroidVisibilityVisibleViewGone);
        }
    }
    // dirty flag: 0x1 viewModel changed, 0x2 full rebind, 0x4/0x8 loggedIn false/true
    private  long dirtyFlags = 0xffffffffffffffffL;
}

/*
 * Concrete binding for the badges screen, whose layout has no expressions of its own but includes
 * a toolbar and a badge content layout. Each child is an observed local field: the content binding
 * is id 0 with dirty bit 0x1, and the toolbar is id 1 with bit 0x2. invalidateAll sets bit 0x4. A
 * binding pass clears the flags and then runs both children.
 */
package air.lovby.binding;

import air.lovby.BR;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class BadgesScreenBinding extends BadgesScreenBaseBinding {

    /**
     * Root view, from slot 0.
     */
    private final CoordinatorLayout rootLayout;

    /**
     * Slot 1; this view hosts the content_badges include.
     */
    private final NestedScrollView contentScroll;

    private long dirtyFlags = -1L;

    private static final IncludedLayouts includeLayouts;

    private static final SparseIntArray viewIds;

    static {

        // Four slots: two container views and two include bindings. The view in slot 0 includes
        // activitybar_layout into slot 2, and the view in slot 1 includes content_badges into slot
        // 3.
        includeLayouts = new IncludedLayouts(4);
        includeLayouts.setIncludes(
                0,
                new String[] {"activitybar_layout"},
                new int[] {2},
                new int[] {air.lovby.R.layout.activitybar_layout});

        includeLayouts.setIncludes(
                1,
                new String[] {"content_badges"},
                new int[] {3},
                new int[] {air.lovby.R.layout.content_badges});

        // No view is looked up by id; all four slots come from the root, the tagged scroll view
        // and the two includes.
        viewIds = null;
    }

    public BadgesScreenBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includeLayouts, viewIds));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the content binding and id 1 the toolbar, the two observed fields declared by
        // passing 2 to the base constructor.
        switch (localFieldId) {
            case 0 :
                return onContentBadgesChanged((BadgeContentBaseBinding) object, fieldId);
            case 1 :
                return onActivityBarChanged((AbstractToolbarBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        // Pending work in either child counts as pending for the whole screen.
        if (activityBar.hasPendingBindings()) {
            return true;
        }

        if (contentBadges.hasPendingBindings()) {
            return true;
        }

        return false;

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // 0x4 lies above the two child bits, so a full invalidation stays distinct from a
            // child notification.
            dirtyFlags = 4;
        }

        activityBar.invalidateAll();
        contentBadges.invalidateAll();
        requestRebind();
    }

    private BadgesScreenBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The value 2 declares two observed local fields, matching the two cases in onFieldChange.
        super(
                bindingComponent,
                root,
                2,

                (AbstractToolbarBinding) bindings[2], // activityBar
                (BadgeContentBaseBinding) bindings[3]);// contentBadges

        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentScroll = (NestedScrollView) bindings[1];
        this.contentScroll.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    private boolean onContentBadgesChanged(BadgeContentBaseBinding object, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    dirtyFlags |= 0x1;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onActivityBarChanged(AbstractToolbarBinding object, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized (this) {
                    dirtyFlags |= 0x2;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {
            dirtyFlags = 0;
        }

        executeBindingsOn(activityBar);
        // The toolbar runs before the badge content in every pass.
        executeBindingsOn(contentBadges);
    }
}

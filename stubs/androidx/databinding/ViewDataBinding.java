// Stand-in for the data-binding runtime's ViewDataBinding (the runtime is not served here).
// Written from what the app's binding classes call: it finds a layout's views by their
// "layout/..._0" and "binding_N" tags and their ids (binding included layouts through
// DataBindingUtil), keeps the bindings' dirty state moving (requestRebind runs the pending
// bindings on the main thread), and watches the observables the bindings register.
// No lifecycle owner support.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {

    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final String LAYOUT_TAG_PREFIX = "layout/";
    /** Root view -> its binding (what setRootTag records); weak both ways, as the binding holds the view. */
    private static final Map<View, WeakReference<ViewDataBinding>> ROOTS = new WeakHashMap<>();

    private final View root;
    private final FieldListener[] fieldListeners;
    private ViewDataBinding containingBinding;
    private boolean pendingRebind;
    private boolean executing;
    private final Runnable rebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            executePendingBindings();
        }
    };

    /**
     * The component is ignored and no Looper check is made here, whereas the library keeps the
     * component and throws IllegalStateException when a binding is built on a thread without a
     * Looper.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
        this.fieldListeners = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Sets a layout variable by its BR id; false when this binding has no such variable. */
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    /** Runs the pending bindings now (through the outermost binding for an included layout). */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    private void executeBindingsInternal() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    /** Schedules one pass of executePendingBindings on the main thread. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // Here the rebind runs with the next main-thread message, whereas the library on current
        // Android waits for the next frame through Choreographer.
        new Handler(Looper.getMainLooper()).post(rebindRunnable);
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    protected void setRootTag(View view) {
        synchronized (ROOTS) {
            ROOTS.put(view, new WeakReference<>(this));
        }
    }

    static ViewDataBinding getBinding(View view) {
        synchronized (ROOTS) {
            WeakReference<ViewDataBinding> binding = view == null ? null : ROOTS.get(view);
            return binding == null ? null : binding.get();
        }
    }

    /**
     * Watches observable in slot localFieldId (replacing what the slot watched); its changes reach
     * onFieldChange and, when that returns true, a rebind. Returns whether the slot changed.
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener old = fieldListeners[localFieldId];
        if (old != null && old.target == observable) {
            return false;
        }
        if (old != null) {
            old.target.removeOnPropertyChangedCallback(old);
            fieldListeners[localFieldId] = null;
        }
        if (observable != null) {
            FieldListener listener = new FieldListener(this, localFieldId, observable);
            fieldListeners[localFieldId] = listener;
            observable.addOnPropertyChangedCallback(listener);
        }
        return true;
    }

    private static final class FieldListener extends Observable.OnPropertyChangedCallback {
        private final WeakReference<ViewDataBinding> binding;
        private final int localFieldId;
        final Observable target;

        FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
            this.binding = new WeakReference<>(binding);
            this.localFieldId = localFieldId;
            this.target = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ViewDataBinding owner = binding.get();
            if (owner == null) {
                sender.removeOnPropertyChangedCallback(this);
            } else if (owner.onFieldChange(localFieldId, sender, propertyId)) {
                owner.requestRebind();
            }
        }
    }

    protected static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    protected static int getColorFromResource(View view, int resourceId) {
        // Context.getColor needs API 23 and is called on every level here; the library falls back
        // to Resources.getColor below that level.
        return view.getContext().getColor(resourceId);
    }

    public static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Which layouts are included under which bound view, and the slots their bindings take. */
    protected static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /**
     * Walks the tree under root and returns numBindings slots: slot 0 the root (tag
     * "layout/..._0"), slot N a view tagged "binding_N", the slots of viewsWithIds the first view
     * with that id, and the slots of includes the binding of the included layout.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapView(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tagObject = view.getTag();
        String tag = tagObject instanceof String ? (String) tagObject : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith(LAYOUT_TAG_PREFIX)) {
            index = 0;
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int slot = viewsWithIds.get(view.getId(), -1);
            if (slot >= 0 && bindings[slot] == null) {
                bindings[slot] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        String[] includedNames = includes != null && index >= 0 ? includes.layouts[index] : null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int include = includedNames == null ? -1 : findInclude(includedNames, child.getTag());
            if (include >= 0) {
                int slot = includes.indexes[index][include];
                if (bindings[slot] == null) {
                    bindings[slot] = DataBindingUtil.bind(bindingComponent, child,
                            includes.layoutIds[index][include]);
                }
            } else {
                mapView(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static int findInclude(String[] names, Object tag) {
        for (int i = 0; i < names.length; i++) {
            if ((LAYOUT_TAG_PREFIX + names[i] + "_0").equals(tag)) {
                return i;
            }
        }
        return -1;
    }
}

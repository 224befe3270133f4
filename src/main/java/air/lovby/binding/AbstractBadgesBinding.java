/*
 * Holds the three views of a badges screen (an empty-state text, a loading indicator and a
 * recycler list) for a concrete binding subclass. The constructor passes the component, root and
 * observed field count up to ViewDataBinding and binds no data.
 */
package air.lovby.binding;

import android.view.View;

public abstract class AbstractBadgesBinding extends androidx.databinding.ViewDataBinding {

    public final android.widget.TextView emptyText;
    public final android.widget.ProgressBar loader;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected AbstractBadgesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView badgesFragmentEmptyText
        , android.widget.ProgressBar badgesFragmentLoader
        , androidx.recyclerview.widget.RecyclerView badgesFragmentRecycler
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyText = badgesFragmentEmptyText;
        this.loader = badgesFragmentLoader;
        this.recyclerView = badgesFragmentRecycler;
    }
}

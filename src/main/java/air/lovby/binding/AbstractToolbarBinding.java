/*
 * Holds an app bar layout and the toolbar inside it for a concrete binding subclass.
 * ProfileBinding uses this type for its included header, and ToolbarBinding extends it.
 */
package air.lovby.binding;

import android.view.View;

public abstract class AbstractToolbarBinding extends androidx.databinding.ViewDataBinding {

    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final androidx.appcompat.widget.Toolbar toolbar;

    protected AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBarLayout
        , androidx.appcompat.widget.Toolbar activityToolbar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBarLayout = appBarLayout;
        this.toolbar = activityToolbar;
    }
}

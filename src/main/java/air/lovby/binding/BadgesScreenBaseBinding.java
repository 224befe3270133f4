/*
 * Holds the two child bindings of the badges screen, a toolbar and the badge content, and
 * registers each as contained by this binding so that their rebinds run through it.
 */
package air.lovby.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BadgesScreenBaseBinding extends ViewDataBinding {

    public final AbstractToolbarBinding activityBar;
    public final BadgeContentBaseBinding contentBadges;

    protected BadgesScreenBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, AbstractToolbarBinding activityBar
    , BadgeContentBaseBinding contentBadges) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityBar = activityBar;
        setContainedBinding(this.activityBar);
        this.contentBadges = contentBadges;
        setContainedBinding(this.contentBadges);
    }

}

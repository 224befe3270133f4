/*
 * Defines the curriculum layout's view fields and a User view model for subclasses to bind. The
 * views arrive through the constructor in a fixed order, supplied by a subclass that maps the
 * inflated layout. setViewModel is abstract so that the subclass can store the User and mark its
 * bindings dirty.
 */
package air.lovby.binding;

import air.lovby.model.User;
import air.lovby.utils.AwsomeTextView;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the curriculum views and the User it is bound to.
 */
public abstract class CurriculumBaseBinding extends ViewDataBinding {

    // views
    public final TextView curriculumDisclaimer;
    public final TextView curriculumEmpty;
    public final TextView curriculumHelp;
    public final RecyclerView recyclerView;
    public final TextView curriculumTitle;
    // variables
    protected User viewModel;

    /**
     * The help icon is accepted by position but is kept in no field.
     */
    protected CurriculumBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView curriculumDisclaimer, TextView curriculumEmpty, TextView curriculumHelp
        , AwsomeTextView curriculumHelpIcon, RecyclerView recyclerView, TextView curriculumTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.curriculumDisclaimer = curriculumDisclaimer;
        this.curriculumEmpty = curriculumEmpty;
        this.curriculumHelp = curriculumHelp;
        this.recyclerView = recyclerView;
        this.curriculumTitle = curriculumTitle;
    }
    public abstract void setViewModel(User viewModel);
}

/*
 * Abstract binding for the profile badges row that exposes a counter, a progress bar, a recycler
 * view, a row label and a show text view as final fields.
 */
package air.lovby.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ProfileBadgesBinding extends ViewDataBinding {

  public final TextView badgesCounter;

  public final ProgressBar badgesProgress;

  public final RecyclerView badgesRecycler;

  public final TextView badgesRowLabel;

  public final TextView badgesShow;

  protected ProfileBadgesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView4, TextView profileBadgesCounter, ProgressBar profileBadgesProgress,
      RecyclerView profileBadgesRecycler, TextView profileBadgesRowlabel,
      TextView profileBadgesShow) {
    super(_bindingComponent, _root, _localFieldCount);
    // The fields use shorter names than the parameters: profileBadgesCounter becomes
    // badgesCounter, profileBadgesRowlabel becomes badgesRowLabel, and so on.
    this.badgesCounter = profileBadgesCounter;
    this.badgesProgress = profileBadgesProgress;
    this.badgesRecycler = profileBadgesRecycler;
    this.badgesRowLabel = profileBadgesRowlabel;
    this.badgesShow = profileBadgesShow;
  }

}

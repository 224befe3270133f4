/*
 * Shows one row per badge group, each with the group's label, overall progress bar,
 * "completed/total" counter and a horizontal nested list of that group's badges.
 * onCreateViewHolder inflates a data-bound row and onBindViewHolder hands the item to
 * BadgeViewHolder.bind, which fills the row and builds a fresh BadgeAdapter for the nested list.
 * Each holder shares one BadgeAdapter.BadgeClickListener with its nested adapter; tapping a badge
 * opens a detail dialog built from the group's first level. Touches on the row's "show" label are
 * forwarded to the optional OnBadgeClickListener set through setOnBadgeClickListener.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.BadgeDialogBaseBinding;
import air.lovby.binding.BadgeItemBaseBinding;
import air.lovby.binding.ProfileBadgesBinding;
import air.lovby.model.Badge;
import air.lovby.model.BadgeGroup;
import air.lovby.model.BadgeOverview;
import air.lovby.model.StringsInitializer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;

import java.util.List;

public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.BadgeViewHolder> {

    /**
     * Backing list: its size is the row count and position indexes it directly, so a position
     * outside the list throws.
     */
    private List<BadgeOverview> badges;
    private Context context;
    /**
     * Optional; stays null until setOnBadgeClickListener is called, and the touch handler checks
     * for null before calling it.
     */
    private OnBadgeClickListener clickListener;
    private StringsInitializer strings;

    public BadgesAdapter(List<BadgeOverview> s, Context context){

        this.badges = s;
        this.context = context;
        // Built once per adapter and reused by every bind for the row's label text.
        this.strings = new StringsInitializer(context);

    }

    public void setOnBadgeClickListener(OnBadgeClickListener itemClickListener){

        try {
            this.clickListener = itemClickListener;
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in SocialCurriculumAdapter - Messaggio: " + e.getMessage()));
        }

    }

    @Override
    public void onBindViewHolder(BadgeViewHolder holder, int position) {

        holder.bind(badges.get(position), position);

    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToParent is false because RecyclerView adds the row view itself; attaching here as
        // well would fail when the holder is laid out.
        ProfileBadgesBinding profileBadgesBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.badges_profilerow_item, parent, false);

        return new BadgeViewHolder(profileBadgesBinding);

    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    public class BadgeViewHolder extends RecyclerView.ViewHolder {

        private ProfileBadgesBinding binding;
        /**
         * One instance per holder, handed to every nested BadgeAdapter this holder builds, so a
         * badge tap always opens the dialog with this adapter's context.
         */
        private BadgeAdapter.BadgeClickListener badgeListener = new BadgeAdapter.BadgeClickListener() {
            @Override
            public void onItemClick(BadgeItemBaseBinding badgeBinding, int position, BadgeGroup group) {

                // Only the first level of the tapped group is shown; a group with an empty levels
                // list throws IndexOutOfBoundsException here, and a first level that is not a
                // Badge throws ClassCastException.
                Badge badge = (Badge) group.getLevels().get(0);

                // A new dialog is built on every tap, so no state carries over between taps.
                final Dialog builder = new Dialog(context);
                builder.requestWindowFeature(1);

                BadgeDialogBaseBinding dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.badge_dialog, null, false);
                builder.setContentView(dialogBinding.getRoot());

                Window window = builder.getWindow();
                if (window != null) {
                    window.setLayout(-1, -2);
                }

                // Same drawable while loading and on failure; NO_CACHE skips the memory-cache
                // lookup, so the big image is fetched again each time the dialog opens.
                RequestCreator requestCreator = Picasso.get().load(badge.getBigImage());
                requestCreator.placeholder(R.drawable.badge_off_big);
                requestCreator.error(R.drawable.badge_off_big);
                requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
                requestCreator.into(dialogBinding.dialogBadgeImage);

                dialogBinding.dialogBadgeName.setText(badge.getName());
                dialogBinding.dialogBadgeLevel.setText(badge.getLevel());
                dialogBinding.dialogBadgeRequirements.setText(badge.getRequirements());
                dialogBinding.dialogDescription.setText(badge.getDescription());

                // The footer with status note and date appears only for completed badges.
                if (badge.getCompleted()) {
                    dialogBinding.dialogFooter.setVisibility(View.VISIBLE);
                    dialogBinding.dialogBadgeNote.setText(badge.getBadgeStatus());
                    dialogBinding.dialogDate.setText(badge.getBadgeDate());
                } else {
                    dialogBinding.dialogFooter.setVisibility(View.GONE);
                }

                // A step under 100 shows the bar at that value (step 40 fills 40 of the bar); at
                // 100 or more both the bar and the step description are hidden.
                if (badge.getStep() < 100) {

                    dialogBinding.dialogBadgeProgress.setProgress(badge.getStep());
                    dialogBinding.dialogBadgeProgress.setVisibility(View.VISIBLE);
                    // The badge colour tints the bar through a MULTIPLY filter; Color.parseColor
                    // throws IllegalArgumentException if the string is not a parsable colour.
                    dialogBinding.dialogBadgeProgress.getProgressDrawable().setColorFilter(Color.parseColor(badge.getColor()), PorterDuff.Mode.MULTIPLY);
                    dialogBinding.dialogBadgeStepDescription.setText(badge.getStepDescription());

                } else {
                    dialogBinding.dialogBadgeProgress.setVisibility(View.GONE);
                    dialogBinding.dialogBadgeStepDescription.setVisibility(View.GONE);
                }

                builder.show();

            }
        };

        public BadgeViewHolder(ProfileBadgesBinding binding) {

            super(binding.getRoot());

            this.binding = binding;

        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(BadgeOverview model, int position){

            // Binding Values
            binding.badgesRowLabel.setText(model.getType());
            binding.badgesProgress.setProgress(model.getPercentCompleted());
            // Counter text joins the two counts, e.g. completed 3 and total 10 give "3/10".
            String status = String.valueOf(model.getCompleted()) + "/" + String.valueOf(model.getTotal());
            binding.badgesCounter.setText(status);
            binding.badgesShow.setText(strings.getShortString(815));

            // Build Adapter
            RecyclerView recyclerView = binding.badgesRecycler;
            // A new nested adapter and layout manager are created on every bind, so a recycled row
            // never shows the previous group's badges.
            BadgeAdapter adapter = new BadgeAdapter(model.getBadges(), context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            // The badge listener is attached after the adapter is set, before any badge can be
            // tapped.
            adapter.setClickListener(badgeListener);
            // Nested scrolling is off so the inner list does not pass its scroll to the enclosing
            // scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);

            // Implement Click
            binding.badgesShow.setOnTouchListener((v, event) -> {

                // An OnTouchListener runs for every touch event of a gesture (down, move, up), so
                // the listener can be called more than once per tap; returning false leaves the
                // event unconsumed.
                if (clickListener != null) {
                    clickListener.onBadgeClick(binding, position);
                }

                return false;
            });

            // Applies the data-binding changes now rather than on the next frame, so the row is
            // complete before RecyclerView measures it.
            binding.executePendingBindings();

        }

    }

    // Interface
    public interface OnBadgeClickListener extends View.OnClickListener {
        /**
         * Because the interface extends View.OnClickListener, an implementer must also supply
         * onClick(View).
         */
        void onBadgeClick(ProfileBadgesBinding binding, int position);
    }

}

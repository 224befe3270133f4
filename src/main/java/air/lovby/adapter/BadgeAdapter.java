/*
 * Lists badge groups in a RecyclerView, one data-bound cell per group that shows only the group's
 * first level. bind loads that level's small image with Picasso and sends image taps to the
 * BadgeClickListener set through setClickListener, together with the binding, the position from
 * bind time and the group.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.BadgeItemBaseBinding;
import air.lovby.model.Badge;
import air.lovby.model.BadgeGroup;
import air.lovby.model.StringsInitializer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;

import java.util.List;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.BadgeViewHolder> {

    private Context context;
    private List<BadgeGroup> items;
    private BadgeClickListener clickListener;

    public interface BadgeClickListener {
        void onItemClick(BadgeItemBaseBinding v, int position, BadgeGroup item);
    }

    public class BadgeViewHolder extends RecyclerView.ViewHolder {
        private BadgeItemBaseBinding binding;

        public BadgeViewHolder(BadgeItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(final BadgeGroup item, final int position) {
            // Only level 0 is shown; a group with an empty levels list throws
            // IndexOutOfBoundsException here, so every group needs at least one level.
            final Badge badgeItem = item.getLevels().get(0);
            binding.badgeItemName.setText(badgeItem.getName());
            RequestCreator mRequestCreator = Picasso.get().load(badgeItem.getSmallImage());
            // badge_off shows while the image loads and when the load fails.
            mRequestCreator.placeholder(R.drawable.badge_off);
            mRequestCreator.error(R.drawable.badge_off);
            // Skipping the memory cache decodes the image again on every bind; no network policy
            // is set, so Picasso's disk and network caching still apply.
            mRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
            mRequestCreator.into(binding.badgeItemImage);

            binding.badgeItemImage.setOnClickListener(v -> {
                // The listener is looked up on each tap, so if it is null at that moment nothing
                // happens.
                if (clickListener != null) {
                    clickListener.onItemClick(binding, position, item);
                }
            });

            // Forces pending data-binding updates to apply now, so a recycled cell does not
            // briefly show the previous group's values.
            binding.executePendingBindings();
        }
    }

    public BadgeAdapter(List<BadgeGroup> items, Context context) {
        this.items = items;
        this.context = context;
        new StringsInitializer(context);
    }

    public void setClickListener(final BadgeClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (final Exception e) {
            Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in BadgeAdapter - Messaggio: " + e.getMessage()));
        }
    }

    @Override
    public BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final BadgeItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.badge_group_list_item, parent, false);

        return new BadgeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(BadgeAdapter.BadgeViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, or this throws NullPointerException.
        return items.size();
    }
}

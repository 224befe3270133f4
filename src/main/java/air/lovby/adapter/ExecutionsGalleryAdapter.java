/*
 * Shows a gallery of user avatar thumbnails in a RecyclerView using data-bound cells. bind loads
 * each thumbnail into the right icon with Picasso and shows the left icon only for highlighted
 * entries. Taps anywhere on the cell go to the GalleryClickListener set through setClickListener,
 * together with the binding, the position from bind time and the avatar.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.MissionGalleryItemBaseBinding;
import air.lovby.model.StringsInitializer;
import air.lovby.model.UserAvatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ExecutionsGalleryAdapter extends RecyclerView.Adapter<ExecutionsGalleryAdapter.GalleryItemViewHolder> {

    private Context context;
    private List<UserAvatar> items;
    private GalleryClickListener clickListener;

    public interface GalleryClickListener {
        void onItemClick(MissionGalleryItemBaseBinding v, int position, UserAvatar item);
    }

    public class GalleryItemViewHolder extends RecyclerView.ViewHolder {

        private MissionGalleryItemBaseBinding binding;

        public GalleryItemViewHolder(MissionGalleryItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(final UserAvatar item, final int position) {
            // No cache policy is set, so Picasso's default memory and disk caching applies to
            // thumbnails.
            final RequestCreator reqCreator = Picasso.get().load(item.getImageUrlThumbnail());
            reqCreator.placeholder(R.drawable.noimg);
            reqCreator.error(R.drawable.noimg);
            reqCreator.into(binding.rightIcon);

            // Both visibility states are set because holders are reused; without the else branch a
            // recycled cell would keep the previous entry's highlight icon.
            if (item.getHighLight()) {
                binding.leftIcon.setVisibility(View.VISIBLE);
            } else {
                binding.leftIcon.setVisibility(View.GONE);
            }

            // Each bind replaces the cell's previous listener; the lambda captures the position as
            // it was at bind time.
            binding.rootLayout.setOnClickListener(v -> {
                if(clickListener != null) {
                    clickListener.onItemClick(binding, position, item);
                }
            });
        }
    }

    /**
     * The list reference is kept as given, so changes to it appear only after the caller notifies
     * the adapter.
     */
    public ExecutionsGalleryAdapter(List<UserAvatar> items, final Context context) {
        this.items = items;
        this.context = context;
        new StringsInitializer(context);
    }

    public void setClickListener(final GalleryClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (final Exception e) {
            Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in ExecutionsGalleryItemAdapter - Messaggio: " + e.getMessage()));
        }
    }

    @Override
    public GalleryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        final MissionGalleryItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.mission_gallery_list_item, parent, false);

        return new GalleryItemViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(GalleryItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, or this throws NullPointerException.
        return items.size();
    }
}

/*
 * Lists social link records, each row showing an image loaded from the record's detail value, a
 * title coloured by network name and a subtitle label. SocialLinkViewHolder.bind sets the
 * data-bound model, loads the image without caches, picks the title and divider colour from the
 * record's title, and makes the subtitle report the row position to the optional
 * OnSocialLinkClickListener.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.SocialLinkItemBaseBinding;
import air.lovby.model.StatusRecord;
import air.lovby.model.StringsInitializer;
import air.lovby.utils.NetworkDialogUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.List;

public class SocialLinksAdapter extends RecyclerView.Adapter<SocialLinksAdapter.SocialLinkViewHolder> {

    private Context context;
    /**
     * Optional; subtitle clicks are ignored while it is null.
     */
    private SocialLinksAdapter.OnSocialLinkClickListener clickListener;
    private List<StatusRecord> links;
    private StringsInitializer strings;

    public SocialLinksAdapter(List<StatusRecord> s, Context context){

        this.links = s;
        this.context = context;
        // Built once and reused by every bind for the subtitle text.
        this.strings = new StringsInitializer(context);

    }

    public void setOnSocialLinkClickListener(OnSocialLinkClickListener itemClickListener){

        try {
            this.clickListener = itemClickListener;
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in SocialCurriculumAdapter - Messaggio: " + e.getMessage()));
        }

    }

    @Override
    public void onBindViewHolder(SocialLinkViewHolder holder, int position) {

        holder.bind(links.get(position), position);

    }

    @Override
    public SocialLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Rows reuse the curriculum_list_item layout; attachToParent is false because RecyclerView
        // adds the view itself.
        SocialLinkItemBaseBinding socialLinkBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.curriculum_list_item, parent, false);

        return new SocialLinkViewHolder(socialLinkBaseBinding);

    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    public class SocialLinkViewHolder extends RecyclerView.ViewHolder {

        private SocialLinkItemBaseBinding binding;

        public SocialLinkViewHolder (SocialLinkItemBaseBinding binding){

            super(binding.getRoot());

            this.binding = binding;

        }

        /**
         * The position is captured by the subtitle click handler, so it is the position at bind
         * time.
         */
        public void bind(StatusRecord model, int position){

            // Binding Values
            binding.setModel(model);

            // Load image
            RequestCreator requestCreator = Picasso.get().load(model.getDetail());
            // Same drawable while loading and on failure.
            requestCreator.placeholder(R.drawable.noimg);
            requestCreator.error(R.drawable.noimg);
            // The memory-cache lookup and the disk cache are skipped, so the image is fetched from
            // the network on every bind.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, new NetworkPolicy[0]);
            requestCreator.into(binding.image);

            // Only these five exact lowercase names set colours; any other title leaves the title
            // and divider colours as they already were, and a null title throws
            // NullPointerException.
            switch (model.getTitle()) {
                case "google":
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.google_on));
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.google_on));
                    break;
                case "youtube":
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.youtube_on));
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.youtube_on));
                    break;
                case "instagram":
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.instagram_on));
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.instagram_on));
                    break;
                case "twitter":
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.twitter_on));
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.twitter_on));
                    break;
                case "facebook":
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.facebook_on));
                    binding.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.facebook_on));
                    break;
            }

            // The subtitle is the same fixed label on every row, not data from the record.
            binding.subtitle.setText(NetworkDialogUtils.toSpanned(strings.getShortString(797)));

            // Implement Click
            binding.subtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the position is passed; the listener must look up the record itself.
                    if (clickListener != null) {
                        clickListener.onSocialLinkClick(position);
                    }

                }
            });

            // Applies setModel immediately so the row is filled before it is measured.
            binding.executePendingBindings();

        }

    }

    // Interface
    public interface OnSocialLinkClickListener extends View.OnClickListener {
        /**
         * Because the interface extends View.OnClickListener, an implementer must also supply
         * onClick(View).
         */
        void onSocialLinkClick(int position);
    }

}

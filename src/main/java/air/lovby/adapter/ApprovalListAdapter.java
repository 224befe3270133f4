/*
 * Shows ApprovalList entries as data-bound rows in a RecyclerView. onCreateViewHolder inflates
 * approval_list_item through DataBindingUtil, and each holder's bind sets the mission title and
 * action, loads the mission image with caching turned off and sends row taps to the listener. The
 * ParameterRepository built once in the constructor supplies the image URL prefix for every row.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.ApprovalItemBaseBinding;
import air.lovby.model.ApprovalList;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.List;

public class ApprovalListAdapter extends RecyclerView.Adapter<ApprovalListAdapter.ApprovalViewHolder> {

    private Application application;
    private Activity activity;
    private List<ApprovalList> items;
    private Context context;
    /**
     * Read when a row is tapped, not when it is bound, so setting or replacing it later affects
     * rows already on screen; while it is null, taps do nothing.
     */
    private ApprovalClickListener clickListener;
    private ParameterRepository urlProvider;

    public interface ApprovalClickListener {
        void onItemClick(ApprovalItemBaseBinding v, int position, ApprovalList item);
    }

    public class ApprovalViewHolder extends RecyclerView.ViewHolder {
        private ApprovalItemBaseBinding binding;

        public ApprovalViewHolder(ApprovalItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bind(ApprovalList item, int position) {
            this.binding.titleText.setText(item.getMissionTitle());

            this.binding.subtitleText.setText(item.getMissionAction());

            // The URL is the imageMissionsUrl parameter, then the mission id, then ".jpg", e.g.
            // prefix P and id 42 give "P42.jpg".
            String imgUrlLink = urlProvider.getParameter("imageMissionsUrl") + item.getMissionId() + ".jpg";
            RequestCreator requestCreator= Picasso.get().load(imgUrlLink);
            requestCreator.placeholder(R.drawable.noimg);
            requestCreator.error(R.drawable.noimg);
            // Skipping both the memory and disk caches makes Picasso download the image on every
            // bind, so a changed image on the server shows at once, at the cost of one fetch per
            // bind.
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
            requestCreator.networkPolicy(NetworkPolicy.NO_CACHE, new NetworkPolicy[0]);
            requestCreator.into(binding.iconImage);

            // Applies pending binding changes now rather than on the next frame, so the row has
            // its final text before RecyclerView measures it.
            binding.executePendingBindings();

            binding.rootLayout.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onItemClick(binding, position, item);
                }
            });
        }
    }

    public ApprovalListAdapter(List<ApprovalList> items, Context context) {
        this.items = items;
        this.context = context;
        new StringsInitializer(context);
        // Requires an Activity context, since the cast throws ClassCastException otherwise; the
        // Application it yields backs the ParameterRepository.
        this.activity = (Activity) context;
        this.application = activity.getApplication();
        this.urlProvider = new ParameterRepository(application);
    }

    public void setClickListener(final ApprovalClickListener listener) {
        try {
            this.clickListener = listener;
        } catch (final Exception e) {
            Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in ApprovalListAdapter - Messaggio: " + e.getMessage()));
        }
    }

    @Override
    public void onBindViewHolder(ApprovalViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public ApprovalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    final ApprovalItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.approval_list_item, parent, false);

        return new ApprovalViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null, or this throws NullPointerException.
        return items.size();
    }
}

/*
 * Shows a list of ItemDetail stats, each row filled entirely by data binding: onCreateViewHolder
 * inflates socialstat_list_item and bind sets the item as the row's view model.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.SocialStatItemBaseBinding;
import air.lovby.model.ItemDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SocialStatsAdapter extends RecyclerView.Adapter<SocialStatsAdapter.SocialStatViewHolder> {

    private Context context;
    /**
     * Held as given; its size is the row count and a null list makes getItemCount throw.
     */
    private List<ItemDetail> stats;

    public SocialStatsAdapter(List<ItemDetail> s, Context context){

        this.stats = s;
        this.context = context;

    }

    @Override
    public void onBindViewHolder(SocialStatViewHolder holder, int position) {

        holder.bind(stats.get(position));

    }

    @Override
    public int getItemCount() {

        return stats.size();

    }

    @Override
    public SocialStatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        SocialStatItemBaseBinding socialStatBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.socialstat_list_item, parent, false);

        return new SocialStatViewHolder(socialStatBaseBinding);

    }

    public class SocialStatViewHolder extends RecyclerView.ViewHolder {

        private SocialStatItemBaseBinding binding;

        public SocialStatViewHolder (SocialStatItemBaseBinding binding){

            super(binding.getRoot());

            this.binding = binding;

        }

        public void bind(ItemDetail stat){

            // Binding Values
            binding.setViewModel(stat);

            // Pushes the new view model into the row views now instead of on the next frame, so
            // the row is complete before it is measured.
            binding.executePendingBindings();

        }

    }

}

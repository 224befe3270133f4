/*
 * Renders badge groups as cards, each with a bonus header and a nested grid of the group's levels.
 * bind sets the group name and bonus amount; while the bonus is not completed it greys the
 * background and adds a tap handler that opens a bonus dialog, and it then gives the grid a fresh
 * BadgeLevelAdapter. The StringsInitializer created in the constructor supplies the label added
 * after bonus amounts, and a flag on each holder allows only one bonus dialog per card at a time.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.DialogBonusBinding;
import air.lovby.binding.BadgeGroupItemBaseBinding;
import air.lovby.model.BadgeGroup;
import air.lovby.model.StringsInitializer;
import air.lovby.utils.TextFormatter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BadgeGroupAdapter extends RecyclerView.Adapter<BadgeGroupAdapter.BadgeGroupViewHolder> {

    private Context context;
    private List<BadgeGroup> items;
    private StringsInitializer strings;

    public class BadgeGroupViewHolder extends RecyclerView.ViewHolder {
        private BadgeGroupItemBaseBinding binding;
        /**
         * True while this card's bonus dialog is showing: it is set on open and cleared by the
         * dismiss listener, so repeated taps cannot stack dialogs. It belongs to the holder, so it
         * carries over to whichever group the holder is bound to next.
         */
        private Boolean dialogOpen = false;

        public BadgeGroupViewHolder(BadgeGroupItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private View.OnClickListener createBonusDialogListener(final BadgeGroup item) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!dialogOpen) {
                        dialogOpen = true;

                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        final LayoutInflater inflater = LayoutInflater.from(context);
                        final DialogBonusBinding binding = DataBindingUtil.inflate(inflater, R.layout.bonus_dialog, null, false);
                        dialog.setContentView(binding.getRoot());

                        Window window = dialog.getWindow();
                        if (window != null) {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }

                        // The title is the bonus lovies count, a space and short string 15, e.g.
                        // 50 with label L gives "50 L", the same text bind puts on the card.
                        String title = item.getBonus().getLovies() + " " + strings.getShortString(15);
                        binding.titleText.setText(title);
                        binding.descriptionText.setText(TextFormatter.toSpanned(item.getBonus().getDescription()));

                        // The flag is cleared on dismiss rather than after show, so the guard
                        // holds for the whole time the dialog is visible; without this listener
                        // the card could never open the dialog again.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogOpen = false;
                            }
                        });

                        dialog.show();
                    }
                }
            };
        }

        public void bind(BadgeGroup item) {
            binding.footerText.setText(item.getName());

            String title = String.valueOf(item.getBonus().getLovies()) + " " + strings.getShortString(15);
            binding.titleText.setText(title);

            // Incomplete bonuses get the grey filter and the dialog handler, and completed ones
            // clear both; both branches are needed because holders are reused across groups.
            if(!item.getBonus().getCompleted()) {
                binding.backgroundImage.setColorFilter(ContextCompat.getColor(context, R.color.disabled_grey));
                binding.backgroundImage.setOnClickListener(createBonusDialogListener(item));
            } else {
                binding.backgroundImage.clearColorFilter();
                binding.backgroundImage.setOnClickListener(null);
            }

            // A new level adapter is built on every bind, so the nested grid always reflects the
            // current levels list of the bound group.
            BadgeLevelAdapter levelAdapter = new BadgeLevelAdapter(item.getLevels(), context);
            binding.itemGrid.setAdapter(levelAdapter);

            binding.executePendingBindings();
        }
    }

    public BadgeGroupAdapter(List<BadgeGroup> items, Context context) {
        this.items = items;
        this.context = context;
        strings = new StringsInitializer(context);
    }

    @Override
    public void onBindViewHolder(BadgeGroupViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BadgeGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final BadgeGroupItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.badge_list_item, parent, false);

        return new BadgeGroupViewHolder(binding);
    }
}

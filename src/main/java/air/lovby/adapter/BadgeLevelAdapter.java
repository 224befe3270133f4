/*
 * Feeds a grid of badge levels through a classic BaseAdapter, inflating one data-bound cell per
 * level with its image, a progress bar and a completion date. Enabled levels show their step as
 * progress tinted in the level's own colour and open a details dialog on tap; disabled levels show
 * a full grey bar and have no tap handler. The details dialog repeats the name, level,
 * requirements and description, adds a dated footer when the level is completed and shows progress
 * only below 100. The StringsInitializer built in the constructor provides the dialog's date
 * label.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.BadgeDialogBaseBinding;
import air.lovby.binding.BadgeLevelItemBaseBinding;
import air.lovby.model.Badge;
import air.lovby.model.StringsInitializer;
import air.lovby.utils.TextFormatter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;

import java.util.List;

public class BadgeLevelAdapter extends BaseAdapter {

    private List<Badge> items;
    private Context context;
    private StringsInitializer strings;

    public BadgeLevelAdapter(List<Badge> items, Context context) {
        this.items = items;
        this.context = context;
        this.strings = new StringsInitializer(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The context must be an Activity because of this cast; a new binding is inflated on every
        // call, and the view argument is replaced by its root.
        final LayoutInflater inflater = (LayoutInflater) ((Activity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final BadgeLevelItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.badge_level_list_item, parent, false);

        view = binding.getRoot();

        final Badge item = this.items.get(position);

        RequestCreator mRequestCreator = Picasso.get().load(item.getSmallImage());
        mRequestCreator.placeholder(R.drawable.badge_off);
        mRequestCreator.error(R.drawable.badge_off);
        mRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
        mRequestCreator.into(binding.badgeLevelItemImage);

        // Only enabled levels get a tap handler; for disabled levels the bar is filled to 100 and
        // tinted grey instead of the level's colour.
        if(item.getEnabled()) {
            binding.progressBar.setProgress(item.getStep());
            binding.badgeLevelItemImage.setOnClickListener(createDetailsListener(item));
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException on a malformed value; MULTIPLY blends the tint with the
            // drawable's own shading rather than painting over it.
            binding.progressBar.getProgressDrawable().setColorFilter(Color.parseColor(item.getColor()),android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            binding.progressBar.setProgress(100);
            binding.progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, R.color.disabled_grey),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        // The date is cleared for incomplete levels, so a reused cell does not keep an earlier
        // date and only completed levels show one.
        if(item.getCompleted()) {
            binding.dateText.setText(item.getBadgeDate());
        } else {
            binding.dateText.setText("");
        }

        return view;
    }

    private View.OnClickListener createDetailsListener(final Badge badgeItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has no title bar and is stretched to the full window width, with its
                // height following its content.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                final LayoutInflater inflater = LayoutInflater.from(context);
                final BadgeDialogBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.badge_dialog, null, false);
                dialog.setContentView(binding.getRoot());

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // The large image uses badge_off_big while loading and on error, the large
                // counterpart of the grid cell's badge_off.
                RequestCreator mRequestCreator = Picasso.get().load(badgeItem.getBigImage());
                mRequestCreator.placeholder(R.drawable.badge_off_big);
                mRequestCreator.error(R.drawable.badge_off_big);
                mRequestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0]);
                mRequestCreator.into(binding.dialogBadgeImage);

                binding.dialogBadgeName.setText(badgeItem.getName());
                binding.dialogBadgeLevel.setText(badgeItem.getLevel());
                binding.dialogBadgeRequirements.setText(badgeItem.getRequirements());
                binding.dialogDescription.setText(TextFormatter.toSpanned(badgeItem.getDescription()));
                if(badgeItem.getCompleted()) {
                    binding.dialogFooter.setVisibility(View.VISIBLE);
                    binding.dialogBadgeNote.setText(TextFormatter.toSpanned(badgeItem.getBadgeStatus()));
                    // The label from short string 899 is passed through toSpanned and back to
                    // plain text, then joined with a space to the badge date, e.g. label D and
                    // date X give "D X".
                    String dateLabel = String.valueOf(TextFormatter.toSpanned(strings.getShortString(899)));
                    dateLabel += " " + badgeItem.getBadgeDate();
                    binding.dialogDate.setText(dateLabel);
                } else {
                    binding.dialogFooter.setVisibility(View.GONE);
                }

                // A step below 100, e.g. 40, shows the bar at 40 in the level's colour along with
                // the step description; a step of 100 or more hides both.
                if(badgeItem.getStep() < 100) {
                    binding.dialogBadgeProgress.setProgress(badgeItem.getStep());
                    binding.dialogBadgeProgress.getProgressDrawable().setColorFilter(Color.parseColor(badgeItem.getColor()),android.graphics.PorterDuff.Mode.MULTIPLY);
                    binding.dialogBadgeProgress.setVisibility(View.VISIBLE);
                    binding.dialogBadgeStepDescription.setText(TextFormatter.toSpanned(badgeItem.getStepDescription()));
                } else {
                    binding.dialogBadgeProgress.setVisibility(View.GONE);
                    binding.dialogBadgeStepDescription.setVisibility(View.GONE);
                }

                dialog.show();
            }
        };
    }
}

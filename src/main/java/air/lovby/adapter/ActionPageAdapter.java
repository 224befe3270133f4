/*
 * Displays ActionPage entries in a RecyclerView. onCreateViewHolder picks a list-row or header
 * layout by view type, and onBindViewHolder fills item rows with the name, a highlight icon, a
 * pinned or unpinned style and an image that Picasso loads from a base URL plus the item's footer.
 * Taps on a row image or on the header avatar go to the one ActionPageClickListener set through
 * setClickListener, together with the holder's current adapter position. The adapter keeps the
 * list reference it was given and reads it on every bind.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.model.ActionPage;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter for ActionPage rows. View type 1 is a list row and 0 is a header, but getItemViewType
 * reports 1 for every position.
 */
public class ActionPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<ActionPage> items;
    private Context context;

    public static class ActionPageItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;
        /**
         * Text colours captured from the inflated layout when the holder is created, so a recycled
         * row that was greyed for an unpinned item can get its original colours back when rebound
         * to a pinned one.
         */
        ColorStateList labelColors;
        ImageView lovedIcon;

        public ActionPageItemHolder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.actionpage_list_image);
            label = (TextView) itemView.findViewById(R.id.actionpage_list_label);
            labelColors = label.getTextColors();
            lovedIcon = (ImageView) itemView.findViewById(R.id.actionpage_list_loved);
            itemView.findViewById(R.id.actionpage_list_obfuscate);
            itemView.findViewById(R.id.list_item_card);

        }
    }

    public static class ActionPageHeaderHolder extends RecyclerView.ViewHolder {

        /**
         * Tappable view in the header row; its taps reach the same listener as the item images.
         */
        CircleImageView avatar;

        public ActionPageHeaderHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.actionpage_list_search);
            TextView searchLabel = (TextView) itemView.findViewById(R.id.actionpage_list_search_label);
        }
    }

    /**
     * Receives the tapped view and the adapter position of its row; item rows and the header share
     * it.
     */
    public interface ActionPageClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Null until setClickListener is called; the bind-time click handlers read this field only
     * when tapped, so a listener set after binding still receives clicks.
     */
    private ActionPageClickListener clickListener;

    public ActionPageAdapter(List<ActionPage> items, Context context) {
        this.items = items;
        this.context = context;
        // The cast means the adapter must be built with an Activity context; any other Context
        // type throws ClassCastException here, and the Activity is later used to reach the
        // Application for image URLs.
        this.activity = (Activity) context;
        new StringsInitializer(context);
        new CrashReporter(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts are inflated with attachToRoot false because RecyclerView adds the returned view
        // to the parent itself.
        if(viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.actionpage_list_item, parent, false);
            return new ActionPageItemHolder(itemView);
        } else if(viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.actionpage_list_header, parent, false);
            return new ActionPageHeaderHolder(itemView);
        } else {
            Crashlytics.logException(new Exception("Nessun tipo di ViewHolder associato all'elemento" + viewType + " + in ActionPagesAdapter. controllare tipo di ViewHolder"));
        }
        return null;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof ActionPageItemHolder) {
        }
    }

    /**
     * A null listener is ignored, so passing null leaves any earlier listener in place rather than
     * clearing it.
     */
    public void setClickListener(final ActionPageClickListener listener) {
        if(listener != null) {
            try {
                this.clickListener = listener;
            } catch (final Exception e) {
                Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in ActionPagesAdapter - Messaggio: " + e.getMessage()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never asks to bind a position.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Item rows read every field from items.get(position); the header branch reads no item
        // data and only wires its click.
        if(holder instanceof ActionPageItemHolder) {
            final ActionPageItemHolder item = (ActionPageItemHolder) holder;
            item.label.setText(items.get(position).getName());
            // Both visibility states are set because holders are reused; dropping the else branch
            // would carry the icon over from an earlier row.
            if(items.get(position).getHighlighted()) {
                item.lovedIcon.setVisibility(View.VISIBLE);
            } else {
                item.lovedIcon.setVisibility(View.GONE);
            }
            // Pinned items show the image fully opaque and the label in its own colours. Other
            // items show it at 40% opacity with grey label text.
            if(items.get(position).getPinned()) {
                item.image.setAlpha(1f);
                item.label.setTextColor(item.labelColors);
            } else {
                item.image.setAlpha(0.4f);
                item.label.setTextColor(ContextCompat.getColor(context, R.color.disabled_grey));
            }

            // The URL is the repository's base URL joined directly to the item's footer with no
            // separator, e.g. base "B/" and footer "x.png" give "B/x.png"; a new
            // ParameterRepository is built on each bind.
            final String imgUrlLink = new ParameterRepository(activity.getApplication()).getBaseUrl()+items.get(position).getFooter();
            RequestCreator requestCreator= Picasso.get().load(imgUrlLink);
            // The same drawable shows while the image loads and when the load fails.
            requestCreator.placeholder(R.drawable.noimg);
            requestCreator.error(R.drawable.noimg);
            requestCreator.into(item.image);
            // Transition names exist only from API 21; the position suffix gives each row its own
            // name, e.g. "Logo3" for position 3, so a shared-element transition can target one
            // image.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                item.image.setTransitionName("Logo" + position);
            }

            item.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        // The position is read when the tap happens, not when the row was bound,
                        // so it follows later inserts and moves; it is RecyclerView.NO_POSITION
                        // (-1) while the row is being removed.
                        clickListener.onItemClick(v, item.getAdapterPosition());
                    }
                }
            });
        } else if(holder instanceof ActionPageHeaderHolder) {
            final ActionPageHeaderHolder header = (ActionPageHeaderHolder) holder;

            header.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null) {
                        clickListener.onItemClick(v, header.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}

/*
 * Lists notification items in cards, each with subtitle, title, date text and a background that
 * marks disabled items. onBindViewHolder fills the card and installs a click handler that reports
 * the bound position to the optional OnNotificationClickListener. animateItem slides a card in
 * only the first time a position beyond every earlier one is bound, using lastAnimatedPosition as
 * shared state, and onViewDetachedFromWindow clears any running animation when a card leaves the
 * screen.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.model.NotificationItem;
import air.lovby.utils.AppConfig;
import air.lovby.utils.NetworkDialogUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    // Indice dell'ultimo elemento animato
    private int lastAnimatedPosition = -1;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private OnNotificationClickListener clickListener;
    private List<NotificationItem> items;
    private Context context;

    public NotificationAdapter (List<NotificationItem> items, Context context) {
        this.items = items;
        this.context = context;

        // Each adapter construction calls init on the AppConfig singleton before any row is bound.
        AppConfig.getInstance().init();
    }

    public void setOnItemClickListener (OnNotificationClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {

        public View cardView;
        TextView titleView;
        TextView dateView;
        ConstraintLayout detailsBox;
        TextView textView;
        ImageView imageView;

        /**
         * Views are looked up once per holder and reused by every bind.
         */
        public NotificationViewHolder(View view) {
            super(view);

            detailsBox = (ConstraintLayout) view.findViewById(R.id.notification_detailsbox);
            titleView = (TextView) view.findViewById(R.id.notification_title);
            textView = (TextView) view.findViewById(R.id.notification_text);
            dateView = (TextView) view.findViewById(R.id.notification_date);
            imageView = (ImageView) view.findViewById(R.id.notification_image);
            imageView.setVisibility(View.GONE);
            cardView = view.findViewById(R.id.list_notification_card);
        }

        // Extra method to reset the animation of a view
        void clearCardAnimation() {
            cardView.clearAnimation();
        }
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {

        // Subtitle (the string "null" means no subtitle)
        if (!items.get(position).getSubtitle().equals("null")) {
            // The subtitle text is passed through NetworkDialogUtils.toSpanned before display.
            holder.titleView.setText(NetworkDialogUtils.toSpanned(items.get(position).getSubtitle()));
        } else {
            // Cleared explicitly so a recycled card does not keep the previous item's subtitle.
            holder.titleView.setText("");
        }

        // Title
        holder.textView.setText(NetworkDialogUtils.toSpanned(items.get(position).getTitle()));

        // Caption (the date)
        holder.dateView.setText(NetworkDialogUtils.toSpanned(items.get(position).getCaption()));

        // Both branches set a colour, so a recycled card always gets the state of its current
        // item: transparent when enabled, semi-transparent accent when disabled.
        if  (items.get(position).isEnabled()) {
            holder.detailsBox.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.detailsBox.setBackgroundColor(ContextCompat.getColor(context, R.color.accentSemiTrasparent));
        }

        // Image URL
        RequestCreator requestCreator = Picasso.get().load(items.get(position).getValue());
        // The same placeholder shows while loading and when the load fails.
        requestCreator.placeholder(R.drawable.noimg);
        requestCreator.error(R.drawable.noimg);
        requestCreator.into(holder.imageView);

        // Replaced on every bind; the handler reports the position captured at bind time.
        holder.cardView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotificationAdapter.this.clickListener != null) {
                    NotificationAdapter.this.clickListener.onItemClick(v, position);
                }
            }
        });

        animateItem(holder.cardView, position);

    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToParent false, since RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewDetachedFromWindow(final NotificationViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a slide-in still running on a card that scrolls off, so a reused card does not
        // resume it.
        holder.clearCardAnimation();
    }

    // Animation Method
    private void animateItem(View view, int position){
        // Example: after positions 0 to 5 are bound, lastAnimatedPosition is 5; scrolling back to
        // 3 shows no animation, while binding 6 animates and moves the mark to 6.
        if (position > lastAnimatedPosition) {
            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
            view.startAnimation(slideIn);
            lastAnimatedPosition = position;
        }
    }

    // Interface
    public interface OnNotificationClickListener{
        /**
         * Receives the clicked card view and the position it was bound at.
         */
        void onItemClick(View v, int position);
    }

}

/*
 * Shows prizes as cards with name, price label and an image built from a base URL read from
 * ParameterRepository. onBindViewHolder fills each card, installs a click handler reporting the
 * position to the optional OnPrizeClickListener, and gives the title, image and card per-position
 * transition names for shared-element transitions. animateItem plays a slide-up fade only for
 * positions beyond the highest one already animated, tracked in lastAnimatedPosition, and
 * onViewDetachedFromWindow clears the animation of cards leaving the screen.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.model.Prize;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppConfig;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.MemoryPolicy;

import java.util.List;

public class PrizesAdapter extends RecyclerView.Adapter<PrizesAdapter.PrizeViewHolder> {

    // Indice dell'ultimo elemento animato
    private int lastAnimatedPosition = -1;
    private List<Prize> prizes;
    private OnPrizeClickListener listener;
    private Context context;
    /**
     * Needed to reach the Application for ParameterRepository in each bind.
     */
    private Activity activity;

    public PrizesAdapter(List<Prize> s, Context context) {

        this.prizes = s;
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;

        // Calls init on the AppConfig singleton at construction, before any bind.
        AppConfig.getInstance().init();
    }

    public void setOnPrizeClickListener(OnPrizeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PrizeViewHolder holder, final int position) {

        // Binding component data
        holder.titleView.setText(NetworkDialogUtils.toSpanned(prizes.get(position).getName()));
        // The label is set as given, without the toSpanned conversion used for the name.
        holder.priceView.setText(prizes.get(position).getLabel());

        // Get images base URL
        ParameterRepository parameterRepository = new ParameterRepository(activity.getApplication());
        // A new repository is created and the base URL read again on every bind.
        String baseURL = parameterRepository.getParameter("imagePrizesUrl");

        // Load image
        String fullURL = baseURL + prizes.get(position).getCount() + ".jpg";
        // URL is base + count + ".jpg"; with base "B" and count 7 it is "B7.jpg".
        RequestCreator requestCreator = Picasso.get().load(fullURL);
        requestCreator.placeholder(R.drawable.noimg);
        requestCreator.error(R.drawable.noimg);
        // Memory-cache lookup and the disk cache are both skipped, so each bind fetches the image
        // from the network.
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        requestCreator.into(holder.imageView);

        // Implement click
        holder.cardRoot.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null-checked at click time, so a listener set after binding still receives
                // clicks; the position is the one captured at bind.
                if (PrizesAdapter.this.listener != null) {
                    PrizesAdapter.this.listener.onPrizeClick(v, position);
                }
            }
        });

        // Implement Shared elements transitions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Position suffixes make each name unique in the list, e.g. "prizeImage3", so the
            // receiving screen can match the exact row; transition names require API 21, hence the
            // version check.
            holder.titleView.setTransitionName("prizeTitle" + position);
            holder.imageView.setTransitionName("prizeImage" + position);
            holder.prizeCard.setTransitionName("prizeCard" + position);
        }

        // Animates the card root, the same view whose animation is cleared on detach.
        animateItem(holder.cardRoot, position);

    }

    @Override
    public PrizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prize_list_item, parent, false);
        return new PrizeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return prizes == null ? 0 : prizes.size();
    }

    @Override
    public void onViewDetachedFromWindow(final PrizeViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears a running slide-up on a card leaving the window so a reused card starts without
        // it.
        holder.clearCardAnimation();
    }

    public static class PrizeViewHolder extends RecyclerView.ViewHolder {

        public View cardRoot;
        public TextView titleView;
        public CardView prizeCard;
        public ImageView imageView;
        public TextView priceView;

        public PrizeViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.list_prize_title);
            imageView = (ImageView) view.findViewById(R.id.list_prize_image);
            priceView = (TextView) view.findViewById(R.id.list_prize_price);
            prizeCard = (CardView) view.findViewById(R.id.list_prize_card);
            // Uses the same id as prizeCard, so both fields refer to one view: the click,
            // animation and card transition name all act on it.
            cardRoot = view.findViewById(R.id.list_prize_card);
        }

        // Extra method to reset the animation of a view
        public void clearCardAnimation() {
            cardRoot.clearAnimation();
        }
    }

    // Animation Method
    private void animateItem(View view, int position){
        // Example: once position 4 has animated, rebinding 0 to 4 after scrolling back does
        // nothing, while position 5 animates and becomes the new mark.
        if (position > lastAnimatedPosition) {

            Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_up_fade_in);
            view.startAnimation(slideIn);
            lastAnimatedPosition = position;
        }
    }

    // Interface
    public interface OnPrizeClickListener {
        /**
         * Receives the clicked card and the position it was bound at.
         */
        void onPrizeClick(View v, int position);
    }

}

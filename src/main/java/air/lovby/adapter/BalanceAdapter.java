/*
 * Shows a list of balance movements in a RecyclerView, with a header row at position 0 followed by
 * one card per MissionDetail. onCreateViewHolder picks a layout by view type, getItemViewType maps
 * position 0 to the header and every other position to an item card, and onBindViewHolder fills
 * each kind. Item cards are filled directly from their list entry. Each header bind sends a GET to
 * the "detailsUserUrl" parameter and saves the raw reply as the "jsonUser" parameter before
 * filling the header labels. The adapter owns one Volley queue, one ParameterRepository and the
 * lastAnimatedPosition mark that all item binds share.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.model.User;
import air.lovby.model.MissionDetail;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppConfig;
import air.lovby.utils.AwsomeTextView;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RequestQueue requestQueue;
    private List<MissionDetail> balances;
    private Context context;
    /**
     * Highest position whose card has been animated so far; starting at -1 lets position 0 animate
     * on its first bind.
     */
    private int lastAnimatedPosition = -1;
    private NetworkDialogUtils dialogHelper;
    private final ParameterRepository preferences;
    private Application application;
    private BalanceClickListener itemClickListener;

    /**
     * Builds its helpers once per adapter: the activity's Application backs the
     * ParameterRepository, and a new Volley queue is created here to carry every header request
     * this adapter sends.
     */
    public BalanceAdapter(List<MissionDetail> balances, Context context, Activity activity) {
        this.balances = balances;
        this.context = context;
        this.application = activity.getApplication();
        dialogHelper = new NetworkDialogUtils(context);
        preferences = new ParameterRepository(application);
        requestQueue = Volley.newRequestQueue(context);
        AppConfig.getInstance().load();
    }

    /**
     * The listener is read only when a card is clicked, so setting it after rows are bound still
     * takes effect; while it is null, clicks do nothing.
     */
    public void setOnItemClickListener(final BalanceClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){

            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.balance_list_item,parent,false);

            BalanceItemViewHolder balanceItemHolder = new BalanceItemViewHolder(v);
            return balanceItemHolder;
        } else if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.balancelist_header,parent,false);

            BalanceHeaderViewHolder balanceHeaderViewHolder = new BalanceHeaderViewHolder(v);
            return balanceHeaderViewHolder;
        } else if(viewType == 2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loading_item, parent, false);
            LoadingViewHolder vh = new LoadingViewHolder(v);

            return vh;
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure you are using types correctly");
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BalanceItemViewHolder) {
            ((BalanceItemViewHolder) holder).clearItemAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return balances == null ? 0 : balances.size() + 1;
    }

    /**
     * Slides a card in only when its position is past every position animated so far. After
     * positions 0 to 5 have shown, rebinding 3 while scrolling back does nothing, while binding 6
     * animates it and raises the mark to 6.
     */
    private void animateItem(final View viewToAnimate, int position) {
        if(position >lastAnimatedPosition){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof BalanceItemViewHolder){
            MissionDetail b = balances.get(position-1);

            BalanceItemViewHolder h = (BalanceItemViewHolder) holder;

            h.titleView.setText(NetworkDialogUtils.toSpanned(b.getTitle()));
            h.textView.setText(NetworkDialogUtils.toSpanned(b.getCta()));

            if(b.getFinalDate() != null) {
                h.dateView.setText(NetworkDialogUtils.toSpanned(b.getFinalDate()));
            } else {
                h.dateView.setText("");
            }

            // The literal value "Loading..." swaps the number for a spinner. Each branch sets the
            // visibility of both views because holders are reused between rows.
            if(b.getLovies().equals("Loading...")) {
                h.loviesView.setVisibility(View.GONE);
                h.loadingLoviesView.setVisibility(View.VISIBLE);

            } else {
                h.loadingLoviesView.setVisibility(View.GONE);
                h.loviesView.setVisibility(View.VISIBLE);
                h.loviesView.setText(NetworkDialogUtils.toSpanned(b.getLovies()));
            }
            h.stateTextView.setText(NetworkDialogUtils.toSpanned(b.getStatusLong()));

            // Dashes in the status icon name become underscores, e.g. "fa-star" becomes "fa_star",
            // which is then looked up as a string resource. getIdentifier gives 0 when no such
            // resource exists, and in that case the icon text and both text colors from getColor
            // are left as they were.
            String replacedText = ""+b.getStatusIcon().replace("-","_");
            int ids = context.getResources().getIdentifier(replacedText, "string", context.getPackageName());

            if(ids != 0){
                h.stateIconView.setText(ids);
                h.stateTextView.setTextColor(Color.parseColor(b.getColor()));
                h.stateIconView.setTextColor(Color.parseColor(b.getColor()));
            }
            String uri;
            // Prize movements take their picture from the "imagePrizesUrl" parameter, while
            // mission movements and every other type use "imageMissionsUrl"; in all cases getNotes
            // plus ".jpg" is appended.
            switch(b.getType()){

                case "MissionMovement":
                    uri = preferences.getParameter("imageMissionsUrl") + b.getNotes() + ".jpg";
                    break;
                case "PrizeMovement":
                    uri = preferences.getParameter("imagePrizesUrl") + b.getNotes() + ".jpg";
                    break;

                default:
                    uri = preferences.getParameter("imageMissionsUrl") + b.getNotes() + ".jpg";
                    break;
            }


            // The noimg drawable is shown while the image loads and also when the download fails.
            RequestCreator image = Picasso.get().load(uri);
            image.placeholder(R.drawable.noimg);
            image.error(R.drawable.noimg);
            image.into(h.imageView);

            // The position is part of each transition name, so every row's title and image get
            // unique names for shared-element transitions.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                h.titleView.setTransitionName("balanceTitle"+position);
                h.imageView.setTransitionName("balanceImage"+position);
            }

            // The position is read at click time with getAdapterPosition, so it reflects any moves
            // since binding and still counts the header row.
            h.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, holder.getAdapterPosition());
                    }
                }
            });

            animateItem(h.cardView,position);

        } else if (holder instanceof BalanceHeaderViewHolder){

            final BalanceHeaderViewHolder headerHolder = (BalanceHeaderViewHolder) holder;
            // The token is read again on every header bind, so a token saved later is used by the
            // next request.
            String detailsUrl = preferences.getParameter("detailsUserUrl");
            final String token = preferences.getParameter("token");


            // Method 0 is a Volley GET. Failures go to the listener that
            // NetworkDialogUtils.createErrorListener builds.
            StringRequest request = new StringRequest(0, detailsUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try{
                                // The raw reply is saved before it is parsed, so "jsonUser" is
                                // updated even if the parsing or the view updates below throw.
                                // MissionsAdapter's header reads this same parameter.
                                preferences.setParameter("jsonUser", response);

                                User detailsUser;
                                StringsInitializer strings;

                                detailsUser = JsonParser.parseUser(response);
                                strings = new StringsInitializer(context);

                                // Both label texts come from StringsInitializer short strings 659
                                // and 660. The two value fields are set only when parseUser
                                // returns a user, and they show its getLanguage and getCountry
                                // values.
                                headerHolder.totalLoviesLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(659)));
                                headerHolder.convLoviesLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(660)));

                                if (detailsUser != null) {

                                    headerHolder.convLovies.setText(detailsUser.getLanguage());
                                    headerHolder.totLovies.setText(detailsUser.getCountry());
                                }


                            } catch (Exception e) {
                                // Any failure while handling the reply is only printed, so the
                                // header can be left partly filled.
                                e.printStackTrace();
                            }

                        }

                    },  dialogHelper.createErrorListener()){
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("authToken", token);
                    return params;
                }
            };

            requestQueue.add(request);

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeaderPosition(position)){
            return 0;
        } else {
            return 1;
        }
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Callback for card clicks. It receives the clicked card view and its adapter position, which
     * counts the header row.
     */
    public interface BalanceClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the card's child views once when the holder is created, so later binds can fill
     * them without searching the layout.
     */
    public static class BalanceItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView textView;
        TextView loviesView;
        TextView dateView;
        TextView stateTextView;
        AwsomeTextView stateIconView;
        ImageView imageView;
        ProgressBar loadingLoviesView;
        public View cardView;

        public BalanceItemViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(R.id.balance_list_title);
            textView = (TextView) view.findViewById(R.id.balance_list_text);
            loviesView = (TextView) view.findViewById(R.id.balance_list_lovies);
            dateView = (TextView) view.findViewById(R.id.balance_list_date);
            stateIconView = (AwsomeTextView) view.findViewById(R.id.balance_list_stateIcon);
            stateTextView = (TextView) view.findViewById(R.id.balance_list_stateText);
            imageView = (ImageView) view.findViewById(R.id.balance_list_image);
            loadingLoviesView = (ProgressBar) view.findViewById(R.id.balance_loading_lovies);
            cardView = view.findViewById(R.id.list_balance_card);
        }

        public void clearItemAnimation() {
            cardView.clearAnimation();
        }
    }

    /**
     * Holder for the loading row. Binding only switches its progress bar to indeterminate mode.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadingViewHolder(View view){
            super(view);

            progressBar = (ProgressBar) view.findViewById(R.id.loadingItem);
        }
    }

    /**
     * Holds the two label views and the two value views that the header request fills.
     */
    public static class BalanceHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView totalLoviesLabel;
        TextView convLoviesLabel;
        TextView convLovies;
        TextView totLovies;

        public BalanceHeaderViewHolder (View view) {
            super(view);

            totalLoviesLabel = (TextView)view.findViewById(R.id.balance_label_totlovies);
            convLoviesLabel = (TextView)view.findViewById(R.id.balance_label_convlovies);
            convLovies = (TextView)view.findViewById(R.id.balance_conv_lovies);
            totLovies = (TextView)view.findViewById(R.id.balance_tot_lovies);

        }

    }
}

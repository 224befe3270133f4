/*
 * Shows a list of missions in a RecyclerView, optionally headed by a profile row that draws the
 * user's rank across four bars and hosts a horizontal list of action pages. When showHeader is
 * true, position 0 is the header and mission positions are shifted by one; otherwise every row is
 * a mission card. Binding the header stores its holder in headerHolder, reads the saved "jsonUser"
 * parameter to size the rank bars, and calls loadPage. The Volley reply to that call fills
 * actionPages and, through setupRecycler, sets up a nested ActionPageAdapter. Clicks on an action
 * page image open ActionPageActivity, while clicks on a mission card go to the registered
 * MissionClickListener.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.activities.ActionPageActivity;
import air.lovby.model.User;
import air.lovby.model.ActionPage;
import air.lovby.model.MissionData;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppConfig;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MissionData> missions;
    private List<ActionPage> actionPages;
    /**
     * Highest position whose card has been animated so far; starting at -1 lets position 0 animate
     * on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Read once in the constructor, so action page requests keep sending this value even if the
     * stored token changes later.
     */
    private String token;
    private NetworkDialogUtils dialogHelper;
    private Activity activity;
    private Context context;
    private Application application;
    private com.android.volley.RequestQueue requestQueue;
    private ParameterRepository preferences;
    /**
     * Holds only the most recent action page request; each fetch replaces it.
     */
    private com.android.volley.toolbox.StringRequest request;
    private StringsInitializer strings;
    private Boolean showHeader = true;
    /**
     * Set when the header is bound and then read by setupRecycler and by the request callbacks, so
     * those callbacks depend on the header having been bound first.
     */
    private MissionHeaderViewHolder headerHolder;

    private MissionClickListener itemClickListener;

    /**
     * Handles clicks from the nested action page list, and only clicks on the
     * actionpage_list_image view open ActionPageActivity. The page at that position and the
     * image's drawable are passed through the static setPageData before the activity starts. On
     * Lollipop and later the image's transition name is passed too, and a shared-element animation
     * is built, which casts context to Activity.
     */
    private ActionPageAdapter.ActionPageClickListener actionClickListener = new ActionPageAdapter.ActionPageClickListener() {
        @Override
        public void onItemClick(View v, int position) {

            if (v.getId() == R.id.actionpage_list_image) {
                Intent intent = new Intent(context, ActionPageActivity.class);
                ImageView image = (ImageView) v;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActionPageActivity.setPageData(actionPages.get(position), image.getTransitionName(), image.getDrawable());
                    Pair<View, String> p1 = Pair.create(v, v.getTransitionName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, p1);
                    context.startActivity(intent, options.toBundle());
                } else {
                    ActionPageActivity.setPageData(actionPages.get(position), null, image.getDrawable());
                    context.startActivity(intent);
                }
            }
        }
    };

    /**
     * The context has to be an Activity, because it is cast here and later used to start
     * activities. The strings, the dialog helper, the preferences and a new Volley queue are each
     * created once per adapter.
     */
    public MissionsAdapter(List<MissionData> missions, Context context, Boolean showHeader) {
        this.missions = missions;
        this.context = context;
        this.activity = (Activity) context;
        this.application = activity.getApplication();
        this.showHeader = showHeader;
        strings = new StringsInitializer(context);
        dialogHelper = new NetworkDialogUtils(context);
        preferences = new ParameterRepository(application);
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        CrashReporter crashReporter = new CrashReporter(context);
        token = preferences.getParameter("token");
        AppConfig.getInstance().load();
    }

    /**
     * Puts the fetched actionPages into the header's nested RecyclerView as a horizontal list,
     * attaches actionClickListener and hides the header spinner. It needs both headerHolder and
     * actionPages to be set before it runs.
     */
    private void setupRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        headerHolder.actionRecycler.setHasFixedSize(true);
        headerHolder.actionRecycler.setLayoutManager(llm);
        ActionPageAdapter adapter = new ActionPageAdapter(actionPages, context);
        adapter.setClickListener(actionClickListener);
        headerHolder.actionRecycler.setAdapter(adapter);
        headerHolder.actionProgress.setVisibility(View.GONE);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.mission_list_item, parent, false);

            MissionItemViewHolder missionItemHolder = new MissionItemViewHolder(v);

            return missionItemHolder;
        } else if (viewType == 0) {

            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.missionlist_header, parent, false);

            MissionHeaderViewHolder missionHeaderView = new MissionHeaderViewHolder(v);

            return missionHeaderView;

        } else {

            Exception e = new Exception("Nessun tipo di ViewHolder associato all'elemento" + viewType + " + in MissionsAdapter. controllare tipo di ViewHolder");
            Crashlytics.logException(e);
        }

        return null;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MissionItemViewHolder) {
            ((MissionItemViewHolder) holder).clearItemAnimation();
        }
    }

    /**
     * The page size is fixed at 1000, so loadPage(1) asks for page=1&size=1000.
     */
    public void loadPage(int pageIndex) {
        int pageSize = 1000;
        fetchActionPages(pageIndex, pageSize);
    }

    /**
     * A null listener is ignored, which keeps any listener already set.
     */
    public void setOnItemClickListener(final MissionClickListener listener) {
        if (listener != null) {
            try {
                this.itemClickListener = listener;
            } catch (Exception e) {
                Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in MissionsAdapter - Messaggio: " + e.getMessage()));
            }
        }
    }

    @Override
    public int getItemCount() {
        if (showHeader) {

            return missions != null ? missions.size() + 1 : 0;
        } else {
            return missions != null ? missions.size() : 0;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MissionItemViewHolder) {
            int i = position;
            if (showHeader) {
                i = i - 1;
            }

            MissionItemViewHolder h = (MissionItemViewHolder) holder;
            h.titleView.setText(NetworkDialogUtils.toSpanned(missions.get(i).getName()));
            h.actionView.setText(NetworkDialogUtils.toSpanned(missions.get(i).getTitle()));
            h.loviesView.setText(NetworkDialogUtils.toSpanned(String.valueOf(missions.get(i).getCount())));
            // The text beside the lovies count is short string 15.
            h.loviesLabelView.setText(NetworkDialogUtils.toSpanned(strings.getShortString(15)));

            // The footer names an icon string resource, with dashes turned into underscores and
            // surrounding spaces trimmed. When no such resource exists, getIdentifier gives 0 and
            // setText(0) throws a resource-not-found exception. The catch below then falls back to
            // fa_star.
            String replacedText = "" + missions.get(i).getFooter().replace("-", "_").trim();
            int ids = context.getResources().getIdentifier(replacedText, "string", context.getPackageName());

            try {
                ((MissionItemViewHolder) holder).actionIconView.setText(ids);

            } catch (Exception e) {
                h.actionIconView.setText(R.string.fa_star);
            }
            String uri;
            ParameterRepository preferences = new ParameterRepository(activity.getApplication());

            // The picture file is named by getPageSize plus ".jpg" under the "imageMissionsUrl"
            // parameter.
            uri = preferences.getParameter("imageMissionsUrl") + missions.get(i).getPageSize() + ".jpg";
            RequestCreator image = Picasso.get().load(uri);
            image.placeholder(R.drawable.noimg);
            image.error(R.drawable.noimg);
            // Both Picasso caches are bypassed, so every bind downloads the image again and a
            // changed image on the server shows at once.
            image.networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE);
            image.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            image.into(h.imageView);

            // The listener gets the position captured at bind time, header offset included, so it
            // is not updated if rows move before the click.
            h.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                h.titleView.setTransitionName("missionTitle" + position);
                h.imageView.setTransitionName("missionImage" + position);
            }


            // An overlay covers cards whose mission is not valid. Both branches set visibility
            // because holders are reused.
            if (missions.get(i).getValid()) {

                h.overlayView.setVisibility(View.GONE);

            } else {
                h.overlayView.setVisibility(View.VISIBLE);
            }

            animateItem(h.cardView, position);

        } else if (holder instanceof MissionHeaderViewHolder) {

            // Kept in a field so that setupRecycler and the action page callbacks can reach the
            // header views later.
            headerHolder = (MissionHeaderViewHolder) holder;

            ParameterRepository preferences = new ParameterRepository(application);
            // Reads the user JSON that BalanceAdapter's header request saves under "jsonUser".
            String jsonUser = preferences.getParameter("jsonUser");

            User user = JsonParser.parseUser(jsonUser);

            // The rank is the first comma-separated part of getNonce, so "35,100" gives 35 and an
            // empty first part gives 0. Integer.parseInt throws NumberFormatException on any text
            // that is not a number, here and for the four rank parameters below.
            String ranking = !user.getNonce().split(",")[0].isEmpty() ? user.getNonce().split(",")[0] : "0";
            int ranking_int = Integer.parseInt(ranking);

            int start = Integer.parseInt(preferences.getParameter("rank_start_influencer"));
            int senior = Integer.parseInt(preferences.getParameter("rank_senior_influencer"));
            int master = Integer.parseInt(preferences.getParameter("rank_master_influencer"));
            int top = Integer.parseInt(preferences.getParameter("rank_top_influencer"));

            PercentLayoutHelper.PercentLayoutInfo startSize = ((PercentRelativeLayout.LayoutParams) headerHolder.startRankBar.getLayoutParams()).getPercentLayoutInfo();
            PercentLayoutHelper.PercentLayoutInfo seniorSize = ((PercentRelativeLayout.LayoutParams) headerHolder.seniorRankBar.getLayoutParams()).getPercentLayoutInfo();
            PercentLayoutHelper.PercentLayoutInfo masterSize = ((PercentRelativeLayout.LayoutParams) headerHolder.masterRankBar.getLayoutParams()).getPercentLayoutInfo();
            PercentLayoutHelper.PercentLayoutInfo topSize = ((PercentRelativeLayout.LayoutParams) headerHolder.topRankBar.getLayoutParams()).getPercentLayoutInfo();

            // The bars fill in order. Each bar's width becomes either the rank or its own
            // threshold, divided by 100, and a later bar is touched only once the rank passes the
            // threshold before it. With start 20, senior 50, master 80 and a rank of 35, start
            // becomes 0.20 and senior 0.35, while master and top keep their existing widths.
            // requestLayout makes each changed percentage take effect.
            if (ranking_int <= start) {

                startSize.widthPercent = ranking_int / new Float(100);
                headerHolder.startRankBar.requestLayout();

            } else {

                startSize.widthPercent = start / new Float(100);
                headerHolder.startRankBar.requestLayout();

                if (ranking_int <= senior) {

                    seniorSize.widthPercent = ranking_int / new Float(100);
                    headerHolder.seniorRankBar.requestLayout();

                } else {

                    seniorSize.widthPercent = senior / new Float(100);
                    headerHolder.seniorRankBar.requestLayout();

                    if (ranking_int <= master) {

                        masterSize.widthPercent = ranking_int / new Float(100);
                        headerHolder.masterRankBar.requestLayout();

                    } else {

                        masterSize.widthPercent = master / new Float(100);
                        headerHolder.masterRankBar.requestLayout();

                        if (ranking_int <= top) {

                            topSize.widthPercent = ranking_int / new Float(100);
                            headerHolder.topRankBar.requestLayout();

                        } else {

                            topSize.widthPercent = top / new Float(100);
                            headerHolder.topRankBar.requestLayout();
                        }
                    }
                }
            }

            // The whole nonce string is shown as the rank value, e.g. "35,100".
            headerHolder.rankValueView.setText(user.getNonce());

            String rankString = strings.getShortString(362) + ":";
            headerHolder.rankTextView.setText(rankString);
            headerHolder.actionHeader.setVisibility(View.VISIBLE);

            // Every bind of the header starts a new action page fetch.
            loadPage(1);
        }
    }

    /**
     * Same rule as in the balance list: a card slides up and fades in only when its position is
     * past every position animated so far, then it becomes the new mark.
     */
    private void animateItem(final View viewToAnimate, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up_fade_in);
            viewToAnimate.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * The query is appended straight onto the "actionPagesUrl" parameter, giving e.g.
     * "...page=1&size=1000". The stored URL therefore has to end where a query parameter can
     * start.
     */
    private void fetchActionPages(final int pageIndex, final int pageSize) {

        String rootUrl = preferences.getParameter("actionPagesUrl");
        String requestUrl = rootUrl + "page=" + pageIndex + "&size=" + pageSize;

        request = new com.android.volley.toolbox.StringRequest(requestUrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // An empty body hides the whole action section. A non-empty body is
                            // saved as "jsonActionPages", parsed and shown. When parsing returns
                            // null, a retry dialog appears whose button reloads page 1.
                            if (!response.equals("")) {

                                preferences.setParameter("jsonActionPages", response);
                                actionPages = JsonParser.parseActionPages(response);

                                if (actionPages != null) {

                                    headerHolder.actionHeader.setVisibility(View.VISIBLE);
                                    headerHolder.actionRecycler.setVisibility(View.VISIBLE);
                                    headerHolder.actionProgress.setVisibility(View.GONE);
                                    setupRecycler();

                                } else {
                                    dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            loadPage(1);
                                        }
                                    }, null);
                                }
                            } else {

                                headerHolder.actionRecycler.setVisibility(View.GONE);
                                headerHolder.actionProgress.setVisibility(View.GONE);
                                headerHolder.actionHeader.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                            // Any exception while handling the reply shows a retry dialog: one
                            // button reloads page 1 and the other does nothing.
                            dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    loadPage(1);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener()

                {

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // When handleError returns false for the Volley error, the same two-button
                        // retry dialog is shown.
                        if (!dialogHelper.handleError(error)) {
                            dialogHelper.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    loadPage(1);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                        }
                    }
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("authToken", token);
                return params;
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                return com.android.volley.Request.Priority.IMMEDIATE;
            }
        };

        requestQueue.add(request);
    }


    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position) && showHeader) {
            return 0;
        } else {
            return 1;
        }
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }


    /**
     * Callback for mission card clicks. It receives the clicked card view and the position
     * captured at bind time.
     */
    public interface MissionClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the card's child views once when the holder is created, so later binds can fill
     * them without searching the layout.
     */
    public static class MissionItemViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView actionView;
        public TextView loviesView;
        public TextView loviesLabelView;
        public TextView actionIconView;

        public ImageView imageView;
        public View cardView;
        public RelativeLayout overlayView;

        public MissionItemViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.list_item_title);
            actionView = (TextView) view.findViewById(R.id.list_item_action);
            loviesView = (TextView) view.findViewById(R.id.list_item_lovies);
            loviesLabelView = (TextView) view.findViewById(R.id.list_item_lovies_string);
            actionIconView = (TextView) view.findViewById(R.id.list_item_action_icon);
            imageView = (ImageView) view.findViewById(R.id.list_item_image);
            cardView = view.findViewById(R.id.list_item_card);
            overlayView = (RelativeLayout) view.findViewById(R.id.list_item_mission_overlay);

        }

        public void clearItemAnimation() {
            cardView.clearAnimation();
        }
    }

    /**
     * Holds the four rank bars, the rank texts and the action page section that the header bind
     * and the fetch callbacks update.
     */
    public static class MissionHeaderViewHolder extends RecyclerView.ViewHolder {

        View startRankBar;
        View seniorRankBar;
        View topRankBar;
        View masterRankBar;
        TextView rankTextView;
        TextView rankValueView;
        RecyclerView actionRecycler;
        ProgressBar actionProgress;
        RelativeLayout actionHeader;

        public MissionHeaderViewHolder(View view) {

            super(view);

            RelativeLayout profileBox = (RelativeLayout) view.findViewById(R.id.header_profile_box);

            startRankBar = view.findViewById(R.id.rankbar_start);
            seniorRankBar = view.findViewById(R.id.rankbar_senior);
            topRankBar = view.findViewById(R.id.rankbar_top);
            masterRankBar = view.findViewById(R.id.rankbar_master);
            rankTextView = (TextView) view.findViewById(R.id.rankbar_ranktext);
            rankValueView = (TextView) view.findViewById(R.id.rankbar_rankvalue);
            actionRecycler = (RecyclerView) view.findViewById(R.id.action_recycler);
            actionProgress = (ProgressBar) view.findViewById(R.id.actionpages_progress);
            actionHeader = (RelativeLayout) view.findViewById(R.id.action_header_layout);


        }
    }
}

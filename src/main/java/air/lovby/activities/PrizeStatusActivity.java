/*
 * Shows the details and delivery status of one prize, fetched from the server and laid out by its
 * status. Callers can set the prize id, title, header drawable and transition name through static
 * setters before starting the activity; onCreate falls back to intent extras when an id extra is
 * present or any of these values is missing. Each onResume sends an authenticated Volley GET, Gson
 * parses the body into a Coupon, and bindPrize fills the views. The coupon box, address and
 * description are shown or hidden by the status string. A failed or empty response opens a dialog
 * that either retries the fetch or finishes.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.binding.StatusBaseBinding;
import air.lovby.model.Coupon;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppUtils;
import air.lovby.utils.ImageCapture;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The prize fields are static and shared by every instance, so values set for one launch stay in
 * place for the next until a setter or the intent fallback in onCreate replaces them.
 */
public class PrizeStatusActivity extends AppCompatActivity {

    /**
     * Appended as-is to the details URL in fetchPrize.
     */
    private static String progId;
    private static String prizeTitle;
    private static String transitionName;
    /**
     * When this is the noimg placeholder, bindPrize later replaces the header with an image
     * downloaded by prize id.
     */
    private static Drawable headerImage;

    private Context context;
    private Activity activity;
    private String authToken;
    private StatusBaseBinding binding;
    private StringsInitializer strings;
    private ParameterRepository preferences;
    private RequestQueue requestQueue;
    private StringRequest request;
    private Coupon prize;
    private NetworkDialogUtils errorHandler;

    /**
     * Whether the description is fully expanded; only the descriptionMore click listener flips it.
     */
    private Boolean expanded = false;

    /**
     * Sets RESULT_CANCELED with no data intent before finishing, so the caller sees a cancel
     * whether or not the prize ever loaded.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED,null);
        finish();
    }

    /**
     * Runs after a successful GET. A body that Gson parses to null gets the same retry-or-finish
     * dialog as a network error, and bindPrize only runs with a non-null prize.
     */
    private Response.Listener<String> responseListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Gson parser = new Gson();
            prize = parser.fromJson(response, Coupon.class);
            AppUtils.hideProgress();
            if (prize == null)
                errorHandler.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fetchPrize();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            else {
                binding.progress.setVisibility(View.GONE);
                bindPrize();
            }

        }
    };

    /**
     * Builds the URL by concatenating the stored base with progId. For example, a base ending in
     * "/details/" and id "42" gives ".../details/42". A null id is concatenated as the text
     * "null".
     */
    private void fetchPrize() {
        String url = preferences.getParameter("movementsPrizeDetailsUrl") + progId;

        // report calls made without the prize data
        if (progId == null || prizeTitle == null || headerImage == null || progId.equals("") || prizeTitle.equals(""))
            Crashlytics.logException(new Exception("chiamata url: " + url));


        // Shows the retry dialog only when handleError returns false. Retry calls fetchPrize
        // again, and the other button finishes the activity.
        request = new StringRequest(Request.Method.GET, url, responseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!errorHandler.handleError(error)) {
                    errorHandler.showRetryDialog(requestQueue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fetchPrize();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
        }) {
            // Sends the token read once in initServices, so a token stored later is not used until
            // the activity is created again.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authToken", authToken);
                return headers;
            }
        };

        // Cancels queued requests tagged with this activity before adding the new one.
        requestQueue.cancelAll(this);
        requestQueue.add(request);
    }

    /**
     * Must run before fetchPrize and bindPrize, which use errorHandler, preferences, requestQueue,
     * authToken, strings and context. onCreate calls it before onResume can fetch.
     */
    private void initServices() {
        context = this;
        activity = this;
        errorHandler = new NetworkDialogUtils(this);
        preferences = new ParameterRepository(getApplication());

        AppUtils appUtils = new AppUtils(this);
        strings = new StringsInitializer(context);

        // Each instance gets its own queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(context);
        authToken = preferences.getParameter("token");

        ImageCapture ic = new ImageCapture(activity, context);
        CrashReporter mCrashReported = new CrashReporter(context);
    }

    /**
     * Only prepares the screen and shows the progress view. The fetch happens in onResume, so it
     * also repeats whenever the activity returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_status);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_prize_status);


        initServices();

        // If the intent carries a prize id, or any static value is missing or empty, id and title
        // are taken from the intent extras. A missing key gives null there. The header then becomes
        // the noimg placeholder, which later tells bindPrize to download the real image.
        if (getIntent().hasExtra("progId") || progId==null || prizeTitle==null || headerImage==null || progId.equals("") || prizeTitle.equals("") ) {
            // With no extras at all, the static values are left as they were.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                progId = extras.getString("progId");
                prizeTitle = extras.getString("prizeTitle");
                // The placeholder header signals bindPrize to download the real image, since no
                // drawable comes with the extras.
                headerImage =  getResources().getDrawable(R.drawable.noimg);
            }
        }

        setupToolbar();
        binding.progress.setVisibility(View.VISIBLE);

    }

    /**
     * Writes the title in uppercase to both the action bar and the collapsing toolbar, skipping it
     * when the title is null.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if(prizeTitle != null) {
                getSupportActionBar().setTitle(prizeTitle.toUpperCase());
            }
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        if (prizeTitle != null) {
            collapsingToolbar.setTitle(prizeTitle.toUpperCase());
        }
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this,R.color.white));
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
        // Each text-appearance call replaces the earlier one, so this second pair of styles is the
        // one in effect.
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar1);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar1);

        // setTransitionName exists only from API 21, so older devices just receive the header
        // drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImageView headerImageView = (ImageView) findViewById(R.id.header_collpasing_image);
            headerImageView.setTransitionName(transitionName);
            headerImageView.setImageDrawable(headerImage);
        } else {
            ImageView headerImageView = (ImageView) findViewById(R.id.header_collpasing_image);
            headerImageView.setImageDrawable(headerImage);
        }

    }


    /**
     * Routes the Up arrow through onBackPressed, so it also reports RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchPrize();
    }

    /**
     * The filter accepts every request, so every pending request is cancelled. It clears the
     * request field as it runs.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // cancel every pending request
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {

                    PrizeStatusActivity.this.request = null;
                    return true;
                }
            });
        }
    }

    /**
     * Stops the queue's dispatch threads; no request from this instance runs after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }


    /**
     * Needs a non-null prize; the response listener calls it only after its null check. Views made
     * visible at the top may be hidden again below depending on status.
     */
    public void bindPrize() {
        binding.progress.setVisibility(View.GONE);
        binding.descriptionMore.setVisibility(View.VISIBLE);
        binding.couponCopyIcon.setVisibility(View.VISIBLE);
        binding.loviesImage.setVisibility(View.VISIBLE);
        binding.helpButton.setVisibility(View.VISIBLE);
        binding.view.setVisibility(View.VISIBLE);
        binding.view2.setVisibility(View.VISIBLE);

        ImageView headerImageView = (ImageView) findViewById(R.id.header_collpasing_image);

        // The header is converted to a bitmap and compared with the noimg bitmap. For example, a
        // launch via intent extras shows the placeholder and triggers a download, while a drawable
        // passed through setHeader is kept.
        final Bitmap placeholder = AppUtils.toBitmap(ContextCompat.getDrawable(context, R.drawable.noimg));
        Bitmap btmp = null;
        Drawable loadedDrawable = headerImageView.getDrawable();
        if (loadedDrawable != null){
            btmp = AppUtils.toBitmap(headerImageView.getDrawable());
        }

        // load the remote image only while no image or the placeholder is shown
        if (btmp == null || AppUtils.imagesSimilar(btmp, placeholder)) {
            // Example: with base ".../prizes/" and prize id 17, the URL becomes
            // ".../prizes/17.jpg".
            String url = new ParameterRepository(getApplication()).getParameter("imagePrizesUrl") + prize.getPrizeId() + ".jpg";

            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.noimg);
            creator.error(R.drawable.noimg);
            // Picasso skips its memory cache and the HTTP cache, so each bind downloads the image
            // again. Any failure leaves the noimg drawable in place.
            creator.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
            creator.networkPolicy(com.squareup.picasso.NetworkPolicy.NO_CACHE);

            creator.into(headerImageView);
        }

        View view = this.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }

        binding.loviesLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(15)));
        binding.couponLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(807)));
        binding.couponExpireLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(808)));
        binding.text.setText(NetworkDialogUtils.toSpanned(prize.getText()));



        // getStatus must be non-null here, or equals throws a NullPointerException. Only
        // "Delivered" shows the coupon box.
        if (prize.getStatus().equals("Delivered")) {
            binding.couponBox.setVisibility(View.VISIBLE);
            // For a link coupon, a label replaces the code and the copy icon is hidden. Tapping
            // opens the coupon as a URI only if some app resolves ACTION_VIEW; otherwise nothing
            // happens.
            if (prize.getCouponIsLink()) {
                binding.couponCopyIcon.setVisibility(View.GONE);
                binding.couponCode.setTextIsSelectable(false);
                binding.couponCode.setText(NetworkDialogUtils.toSpanned(strings.getShortString(599)));
                binding.couponCode.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
                binding.couponCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri targetURI = Uri.parse(prize.getCoupon());
                        Intent intent = new Intent(Intent.ACTION_VIEW, targetURI);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                });
            }
            else {
                // For a plain code, the text is selectable, and the copy icon puts the current
                // couponCode text on the clipboard as plain text labelled "coupon".
                binding.couponCopyIcon.setVisibility(View.VISIBLE);
                binding.couponCode.setTextIsSelectable(true);
                binding.couponCode.setText(NetworkDialogUtils.toSpanned(prize.getCoupon()));
                binding.couponCopyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("coupon",binding.couponCode.getText());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Testo copiato negli appunti",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        else {
            binding.couponBox.setVisibility(View.GONE);
        }

        // INVISIBLE hides the address but keeps its layout space, unlike GONE.
        if (prize.getStatus().equals("NotShipped") || prize.getStatus().equals("Deleted")) {
            binding.sendToLabel.setVisibility(View.INVISIBLE);
            binding.address.setVisibility(View.INVISIBLE);
        }

        binding.couponExpireDate.setText(NetworkDialogUtils.toSpanned(prize.getCouponExpireString()));


        // Only Delivered and Shipped show the description. Other statuses hide it and its toggle,
        // overriding the VISIBLE set at the top.
        if (prize.getStatus().equals("Delivered")  || prize.getStatus().equals("Shipped")) {
            binding.description.setText(NetworkDialogUtils.toSpanned(prize.getDescription()));

            binding.descriptionMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding lifts the line limit and enables link taps. Collapsing goes back
                    // to three lines ending in an ellipsis, with no movement method.
                    if (!expanded) {
                        binding.description.setMovementMethod(LinkMovementMethod.getInstance());
                        binding.description.setMaxLines(Integer.MAX_VALUE);
                        binding.descriptionMore.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less));
                        expanded = true;
                    } else {
                        binding.description.setMovementMethod(null);
                        binding.description.setMaxLines(3);
                        binding.description.setEllipsize(TextUtils.TruncateAt.END);
                        binding.descriptionMore.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more));
                        expanded = false;
                    }
                }
            });
        }
        else {
            binding.description.setVisibility(View.GONE);
            binding.descriptionMore.setVisibility(View.GONE);
        }
        binding.date.setText(NetworkDialogUtils.toSpanned(prize.getFinalDate()));

        // The trimmed icon name is looked up as a string resource. For example, " ic_done " is
        // looked up as "ic_done". If no resource matches, getIdentifier returns 0 and the icon is
        // left unchanged.
        String iconName = prize.getStatusIconApp().trim();
        int resourceId = context.getResources().getIdentifier(iconName, "string", context.getPackageName());
        if (resourceId != 0) {
            binding.statusIcon.setText(resourceId);
            binding.statusIcon.setTextColor(Color.parseColor(prize.getColor()));
        }

        binding.status.setText(NetworkDialogUtils.toSpanned(prize.getStatusLong()));
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on any other text.
        binding.status.setTextColor(Color.parseColor(prize.getColor()));

        binding.lovies.setText(NetworkDialogUtils.toSpanned(prize.getLovies()));
        binding.sendToLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(809)));
        binding.address.setText(NetworkDialogUtils.toSpanned(prize.getSendTo()));



        binding.helpButton.setText(NetworkDialogUtils.toSpanned(strings.getShortString(554)));

        binding.disclaimer.setText(NetworkDialogUtils.toSpanned(strings.getLongString(817)));
        // Opens WebViewActivity with the prize's help link under "url" and the help label under
        // "title".
        binding.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WebViewActivity.class);

                String link = prize.getLinkHelpCs();
                Bundle bundle = new Bundle();

                bundle.putString("url", link);
                bundle.putString("title", strings.getShortString(554));
                i.putExtras(bundle);

                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.startActivity(i);
            }
        });

        AppUtils.hideProgress();
    }

	/**
	 * Static setter, meant to be called before starting the activity. The value persists across
	 * instances.
	 */
	public static void setPrizeTitle(String newPrizeTitle) {
        prizeTitle = newPrizeTitle;
    }

    /**
     * The transition name is applied only on API 21 and above; the drawable becomes the header
     * that bindPrize may replace.
     */
    public static void setHeader(String headerTransitionName, Drawable headerDrawable) {
        transitionName = headerTransitionName;
        headerImage = headerDrawable;
    }

    /**
     * Sets the id fetchPrize appends to the details URL; it persists until replaced.
     */
    public static void setProgId(String id) {
        progId = id;
	}

}

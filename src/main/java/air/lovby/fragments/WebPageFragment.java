/*
 * Shows a web page inside a WebView. The URL comes from the "url" argument set by newInstance, or
 * from the stored base URL, and the first load carries the stored token as an authToken header.
 * Links stay inside the WebView except mailto links, which go to an email app. When a page asks
 * for a file, the chrome client keeps the WebView's callback in fileCallback and starts a chooser
 * with request code 100; onActivityResult hands the chosen files back and clears the field.
 * Geolocation prompts are always denied.
 */
package air.lovby.fragments;

import air.lovby.R;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.NetworkDialogUtils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookSdk;

import java.util.HashMap;
import java.util.Map;

public class WebPageFragment extends Fragment {

    /**
     * Holds the pending chooser callback between onShowFileChooser and onActivityResult; each
     * request gets exactly one onReceiveValue, where null means cancelled.
     */
    public ValueCallback<Uri[]> fileCallback;
    private ValueCallback<Uri> fileCallbackLegacy;
    WebView webView;
    private ProgressBar loadingBar;
    private ParameterRepository prefs;
    private String pageUrl;
    private Context context;
    private View rootView;
    private String authToken;

    /**
     * Has no body of its own; loadPage subclasses it anonymously with the page and URL callbacks.
     */
    public class PageViewClient extends WebViewClient {
    }

    public class FileChooserChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Denies the origin and asks the WebView not to remember the answer, so later requests
            // come back to this prompt and are denied again.
            callback.invoke(origin, false, false);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A chooser still pending is answered with null first, so its page sees a cancellation
            // instead of being left unanswered.
            if(fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }

            fileCallback = filePathCallback;

            Intent fileIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileIntent = fileChooserParams.createIntent();
            }

            try {
                // Request code 100 is the value onActivityResult checks to route the result back
                // to fileCallback.
                startActivityForResult(fileIntent, 100);
            } catch(ActivityNotFoundException e) {
                // Clearing the field and returning false tells the WebView that no chooser opened
                // and this callback will not be invoked.
                fileCallback = null;
                Toast.makeText(FacebookSdk.getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }
    }

    /**
     * Load the given URL
     * @param url
     */
    private void loadPage(final String url) {
        loadingBar = (ProgressBar) rootView.findViewById(R.id.webview_loading_bar);

        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(false);

        webView.setWebViewClient(new PageViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links go to an email app through ACTION_SENDTO; any other URL is loaded
                // again in this WebView. Returning true cancels the WebView's own navigation in
                // favour of that call, and these loads go without the authToken header.
                if (url.startsWith("mailto:")) {

                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                    return true;

                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            @TargetApi(24)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();

                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                    return true;

                } else {
                    view.loadUrl(uri.toString());
                    return true;
                }
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of using cached responses.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new FileChooserChromeClient());

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("authToken", authToken);
        // Only this first request carries the authToken header.
        webView.loadUrl(url, extraHeaders);
    }

    public WebPageFragment() {
    }

    /**
     * The URL is kept in the arguments so that it survives the system recreating the fragment;
     * onCreateView reads it back.
     */
    public static WebPageFragment newInstance(String url) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void initServices() {
        context = getContext();
        // The context is cast to Activity to reach the Application that ParameterRepository needs.
        Activity activity = (Activity) context;
        prefs = new ParameterRepository(activity.getApplication());
        new NetworkDialogUtils(context);
        authToken = prefs.getParameter("token");
        new StringsInitializer(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_webview, container, false);

        initServices();

        if (getArguments() != null) {
            pageUrl = getArguments().getString("url");
        } else {
            // With no arguments, the base URL from preferences is shown.
            pageUrl = prefs.getBaseUrl();
        }

        loadPage(pageUrl);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On Lollipop and later only code 100 is handled and other codes are ignored; parseResult
        // turns the returned intent into a Uri array, or null when the user cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(requestCode == 100) {
                if (fileCallback == null) {
                    return;
                }
                fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileCallback = null;
            }
        } else if(requestCode == 1) {
            if (fileCallbackLegacy == null) {
                return;
            }

            Uri result = null;

            // A Uri is passed on only for RESULT_OK with data present; any other result reports
            // null, meaning cancelled.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            fileCallbackLegacy.onReceiveValue(result);
            fileCallbackLegacy = null;

        } else {
            // Before Lollipop, any request code other than 1 shows this failure toast.
            Toast.makeText(FacebookSdk.getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }
}

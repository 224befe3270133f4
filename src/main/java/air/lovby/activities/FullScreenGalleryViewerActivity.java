/*
 * Shows one image full screen, with a caption and an optional highlight overlay. Callers pass the
 * data through the static setGalleryData before starting the activity, so the values are shared by
 * all instances and stay set until the next call.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.binding.FullscreenGalleryBinding;
import air.lovby.utils.NetworkDialogUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class FullScreenGalleryViewerActivity extends AppCompatActivity {
    /**
     * Static fields: the last setGalleryData call decides what any later launch displays.
     */
    private static String imageUrl;
    private static String title;
    private static Boolean showOverlay = false;

    public static void setGalleryData(String url, String galleryTitle, Boolean galleryOverlay) {
        imageUrl = url;
        title = galleryTitle;
        showOverlay = galleryOverlay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flag are applied after super.onCreate but before the
        // binding sets the content view, as requestWindowFeature requires.
        super.onCreate(savedInstanceState);

        /* hide the title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* set full screen mode */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /* inflate view */
        FullscreenGalleryBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_full_screen_gallery_viewer);

        /* force exit if no image is available */
        if (imageUrl == null)
            finish();

        // Picasso shows noimg while loading and if the load fails.
        RequestCreator creator = Picasso.get().load(imageUrl);
        creator.placeholder(R.drawable.noimg);
        creator.error(R.drawable.noimg);
        creator.into(binding.fullscreenImage);

        // The caption is converted with toSpanned, so markup in the title is rendered.
        binding.galleryText.setText(NetworkDialogUtils.toSpanned(title));

        // The overlay flag only toggles the highlight view between VISIBLE and GONE.
        if (showOverlay)
            binding.galleryHighlight.setVisibility(View.VISIBLE);
        else
            binding.galleryHighlight.setVisibility(View.GONE);
    }

}

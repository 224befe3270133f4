/*
 * Shows a single Drawable full screen without a title bar. The drawable is handed over through the
 * static setImage before the activity starts, and it stays set for later launches until it is
 * replaced.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.binding.FullscreenImageBinding;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

public class FullScreenImageViewerActivity extends AppCompatActivity {
    /**
     * Static, so one drawable is shared by every instance.
     */
    private static Drawable image;

    public static void setImage(Drawable imageDraw) {
        image = imageDraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag that follow must come before the binding sets the
        // content view.
        super.onCreate(savedInstanceState);

        /* hide the title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* set full screen mode */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /* inflate view */
        FullscreenImageBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_full_screen_image_viewer);

        /* force exit if no image is available */
        if (image == null)
            finish();

        // The Drawable object stored by setImage is set directly on the image view.
        binding.fullscreenImage.setImageDrawable(image);
    }

}

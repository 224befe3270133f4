/*
 * Gathers static and instance helpers for images, streams and a progress dialog. toBitmap and
 * imagesSimilar turn drawables into bitmaps and compare bitmaps at fixed sample points, and
 * readStream drains a stream into one string. showProgress and hideProgress share one static
 * dialog reference, so a hide closes only the most recently shown dialog. The instance methods
 * need the Activity context given to the constructor: resolveDensityName reads its display density
 * and loadScaledBitmap reads images through its content resolver.
 */
package air.lovby.utils;

import air.lovby.prefs.ParameterRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {
    /**
     * Holds only the last dialog created by showProgress, so an earlier one stays open if
     * showProgress is called twice before hideProgress.
     */
    private static ProgressDialog progressDialog;
    private Context context;

    // Arrays of coordinates. Interested pixels belong to horizontal and vertical axis at the specified points
    private static final int[] yPoints = {
    };
    private static final int[] xPoints = {
    };

    /**
     * The context must be an Activity, because the cast below throws ClassCastException otherwise.
     */
    public AppUtils(Context context) {
        this.context = context;
        ParameterRepository preferences = new ParameterRepository(((Activity) context).getApplication());
    }

    // convert drawable to bitmap
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable already wraps a bitmap, so that bitmap is returned directly instead of
        // being redrawn.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }

        // Drawables without an intrinsic size report a non-positive value such as -1, and clamping
        // to 1 keeps createBitmap from throwing on a zero or negative dimension.
        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        height = height > 0 ? height : 1;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to fill the whole new bitmap before it is drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Boolean alwaysTrue() {
        return true;
    }

    // return true if the two input images are similar
    public static Boolean imagesSimilar(Bitmap first, Bitmap second) {

        // Bitmaps of different sizes are never similar, so only same-size pairs reach the sampled
        // comparison.
        if (first.getHeight() == second.getHeight() && first.getWidth() == second.getWidth()) {
            for (int x = 0; x < xPoints.length; x++) {
                if (xPoints[x] > first.getWidth() || xPoints[x] > second.getWidth())
                    continue;
                for (int y = 0; y < yPoints.length; y++) {
                    if (yPoints[y] > first.getHeight() || yPoints[y] > second.getHeight())
                        continue;
                    // Every (xPoints[x], yPoints[y]) pair is a sample point, and only red, green
                    // and blue are compared while alpha is ignored.
                    int firstPixel = first.getPixel(xPoints[x], yPoints[y]);
                    int firstRed = Color.red(firstPixel);
                    int firstBlue = Color.blue(firstPixel);
                    int firstGreen = Color.green(firstPixel);
                    int secondPixel = second.getPixel(xPoints[x], yPoints[y]);
                    int secondRed = Color.red(secondPixel);
                    int secondBlue = Color.blue(secondPixel);
                    int secondGreen = Color.green(secondPixel);
                    // evaluating the pixel difference
                    if (Math.abs(secondRed - firstRed) + Math.abs(secondBlue - firstBlue) + Math.abs(secondGreen - firstGreen) > 1)
                        return false;
                }
            }
            // Reached only when no sampled pixel pair differed by more than 1 in summed channel
            // distance: (10,20,30) against (11,20,30) sums to 1 and passes, while (11,21,30) sums
            // to 2 and returns false at once.
            return true;
        } else
            return false;
    }

    /**
     * Reads line by line and concatenates the lines without their terminators, so "a\nb" comes
     * back as "ab"; a null stream yields the initial empty result.
     */
    public static String readStream(InputStream is) throws IOException {
        String retVal = "";
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            // The finally closes the stream even when readLine throws, and the IOException still
            // propagates to the caller.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } finally {
                is.close();
            }
            retVal = sb.toString();
        }
        return retVal;
    }

    /**
     * Each call creates a new indeterminate dialog that the user cannot cancel; it stays up until
     * hideProgress runs.
     */
    public static void showProgress(Context context, String title, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgress() {
        // Skips the call when nothing was shown yet or the dialog is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Picks a suffix for the screen's densityDpi and keeps the initial value for densities not in
     * the switch. It then rebuilds resourceName with that suffix inserted before the last piece of
     * its last segment. The last segment must split into at least two pieces, or the index length
     * - 2 throws ArrayIndexOutOfBoundsException.
     */
    public String resolveDensityName(String resourceName) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        String densityInString = "";
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                densityInString = "";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityInString = "";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityInString = "";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityInString = "";
                break;
        }

        String[] strings = resourceName.split("");
        String[] strings2 = strings[strings.length - 1].split("");
        String s = strings2[strings2.length - 1];
        String s1 = strings2[strings2.length - 2] + densityInString + "" + s;

        strings[strings.length - 1] = s1;

        return TextUtils.join("", strings);
    }

    /**
     * Decodes in two passes. The first reads only the image bounds, and the second decodes with a
     * power-of-two sample size. Any failure, including a URI that cannot be opened, prints the
     * stack trace and returns null.
     */
    public Bitmap loadScaledBitmap(Uri selectedImageUri) {
        int size = 1;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImageUri), null, options);

            int width = options.outWidth;
            int height = options.outHeight;

            // Halves while both halves stay at least 1000 pixels. For example, 4000x3000 becomes
            // 2000x1500 with size 2, then stops because 750 is below 1000, so the image decodes at
            // about 2000x1500. If the bounds pass fails, the reported sizes are -1 and the size
            // stays 1.
            while ((width / 2) >= 1000 && (height / 2) >= 1000) {
                width = width / 2;
                height = height / 2;
                size = size * 2;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = size;
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImageUri), null, options2);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }
}

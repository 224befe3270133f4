/*
 * Lets the user choose camera or gallery, starts that app for a result, and later turns the
 * returned Intent into a Bitmap. For the camera it first creates a MediaStore entry and keeps its
 * Uri, so getPicture can read the full picture when the result Intent has no Uri. Otherwise the
 * Intent's own Uri, or else the camera's thumbnail, is used. takePicture comes first, and the
 * activity must pass its result Intent to getPicture.
 */
package air.lovby.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import air.lovby.R;

// Takes a picture through the phone's camera app (request 0) or picks one from the gallery
// (request 1); the calling activity gets the result in onActivityResult.
public class ImageCapture {
    /**
     * The request codes double as the dialog's item positions: camera is listed first (0) and
     * gallery second (1).
     */
    public static final int CAMERA_REQUEST = 0;
    public static final int GALLERY_REQUEST = 1;

    private Activity activity;
    private Context context;
    private Uri cameraUri;

    public ImageCapture(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    // Asks camera or gallery and starts the chosen one.
    public void takePicture() {
        String[] choices = {context.getString(R.string.image_capture_camera), context.getString(R.string.image_capture_gallery)};
        new AlertDialog.Builder(context).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's position, so this test holds only while choices keeps
                // camera first.
                if (which == CAMERA_REQUEST) {
                    startCamera();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    activity.startActivityForResult(intent, GALLERY_REQUEST);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Nothing is taken, as after a cancelled capture: the callers' progress goes.
                AppUtils.hideProgress();
            }
        }).show();
    }

    // The camera app writes the full picture to a new MediaStore entry, kept in cameraUri.
    private void startCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If the MediaStore insert fails, the camera gets no output location and returns only a
        // thumbnail in the "data" extra, which getPicture falls back to.
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        activity.startActivityForResult(intent, CAMERA_REQUEST);
    }

    // The picture taken or picked, scaled down; data is onActivityResult's Intent (may be null
    // after the camera). Without an output entry the camera's thumbnail is returned.
    public Bitmap getPicture(Intent data) {
        // A gallery result brings its Uri in getData; when the Intent has none, the Uri from the
        // last startCamera call is read instead.
        Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
        if (uri == null) {
            return data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        }
        return new AppUtils(activity).loadScaledBitmap(uri);
    }
}

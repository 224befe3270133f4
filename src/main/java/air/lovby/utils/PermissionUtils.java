package air.lovby.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Provides static methods for checking and requesting permissions in {@link AppCompatActivity}.
 */

public abstract class PermissionUtils {

    /**
     * Requests the specific permission.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    public static void requestPermission(AppCompatActivity activity, int requestId,
                                  String permission, boolean finishActivity) {
        // Both branches use requestId, so the eventual result arrives with the same request code
        // either way. The rationale flag is false on a first request and after the user has asked
        // not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            PermissionUtils.LocationPermissionDialog
                    .newInstance(requestId, finishActivity).show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
        }
    }

    /**
     * Checks if the result contains a {@link PackageManager#PERMISSION_GRANTED} result for a
     * permission from a runtime permissions request.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                       String permission) {
        // grantPermissions and grantResults are parallel arrays from the permission callback, and
        // the first matching entry decides. A permission not in the array, or empty arrays from an
        // interrupted request, give false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * A dialog that displays a prompt for the Location permission.
     */
    public static class LocationPermissionDialog extends DialogFragment {

        /**
         * This is set from the arguments in onCreateDialog and cleared when OK is pressed. Only a
         * dismissal without OK therefore finishes the activity.
         */
        private boolean finishOnDismiss = false;

        public static LocationPermissionDialog newInstance(int requestcode, boolean finish) {
            // Values go through the arguments Bundle so they survive fragment recreation; plain
            // fields would reset.
            Bundle arguments = new Bundle();
            arguments.putInt("requestCode", requestcode);
            arguments.putBoolean("finish", finish);

            PermissionUtils.LocationPermissionDialog dialogFragment = new LocationPermissionDialog();
            dialogFragment.setArguments(arguments);
            return dialogFragment;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishOnDismiss) {
                Toast.makeText(getActivity(),
                        "Toast permessi richiesti",
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }

        /**
         * Creates the dialog. In this specific dialog, clicking "OK" will
         * request the {@code ACCESS_FINE_LOCATION} permission.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            final int requestCode = arguments.getInt("requestCode");
            finishOnDismiss = arguments.getBoolean("finish");

            return new AlertDialog.Builder(getActivity())
                    .setMessage("Permessi location")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                // Pressing OK also dismisses the dialog and then runs onDismiss.
                                // Clearing the flag here keeps the activity open while the system
                                // request is shown.
                                public void onClick(DialogInterface dialog, int which) {
                                    // After click on Ok, request the permission.
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            requestCode);
                                    // Do not finish the Activity while requesting permission.
                                    finishOnDismiss = false;
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
    }


    /**
     * A dialog that displays a "Permission Denied" message.
     * <p/>
     * This dialog can be displayed from an activity as follows:
     * <pre>
     *     PermissionDeniedDialog.newInstance(true)
     *             .show(getSupportFragmentManager(), "dialog");
     * </pre>
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private boolean finishOnDismiss;

        /**
         * Creates a new instance of this dialog displaying a message
         * indicating that that permission was denied. If
         * {@code finishActivityOnDismiss} is {@code true} then the calling Activity will
         * be finished when the dialog is dismissed.
         */
        public static PermissionUtils.PermissionDeniedDialog newInstance(boolean finishActivityOnDismiss) {
            Bundle arguments = new Bundle();
            // The flag is kept in arguments so it survives recreation of the fragment.
            arguments.putBoolean("finish", finishActivityOnDismiss);

            PermissionUtils.PermissionDeniedDialog dialog = new PermissionUtils.PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // This is read here because onCreateDialog runs before any dismissal can happen. Until
            // then the field is false.
            finishOnDismiss = getArguments().getBoolean("finish");

            return new AlertDialog.Builder(getActivity())
                    .setMessage("Permessi negati")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // When the flag is true, the activity is finished after a toast on any dismissal,
            // including OK.
            if (finishOnDismiss) {
                Toast.makeText(getActivity(),
                        "Toast richiesta permessi",
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }
}

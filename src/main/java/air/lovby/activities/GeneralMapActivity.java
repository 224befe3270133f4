/*
 * Shows a Google Map centred on the device's current position, with a launcher-icon marker. The
 * map arrives asynchronously in onMapReady. updateLocation then checks the fine-location
 * permission and requests it if needed; once it is granted, it reads coordinates from
 * LocationTracker, moves the camera and adds a marker. Resume, activity results and the
 * my-location button each refresh the tracker and call updateLocation only when a location is
 * available. A denied permission is recorded in pendingPermissionDialog, and its dialog is shown
 * in onResumeFragments.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.services.LocationTracker;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.utils.PermissionUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a map centred on the user's current position, with a marker on it.
 */
public class GeneralMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean pendingPermissionDialog = false;

    /**
     * Null until onMapReady; before then, updateLocation does nothing even when permission is
     * granted.
     */
    private GoogleMap map;
    private LocationTracker locationService;

    private NetworkDialogUtils errorDialogs;
    /**
     * Zero until a location is read; updateLocation resets both before each read.
     */
    private double latitude = 0.0, longitude = 0.0;

    private void updateLocation() {
        // Without permission the request is made and the method returns.
        // onRequestPermissionsResult calls it again if the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else {
            if (map != null) {
                // Access to the location has been granted to the app.
                map.setMyLocationEnabled(true);

                // Cleared first so coordinates from an earlier read are not kept when no location
                // is available now.
                latitude = 0.0;
                longitude = 0.0;
                // The tracker is refreshed before isLocationAvailable is checked, so that check
                // and the coordinates reflect this call.
                locationService.updateLocation();

                // Check if GPS location service is on
                if (locationService.isLocationAvailable()) {
                    // Get the user's current location
                    latitude = locationService.getLatitude();
                    longitude = locationService.getLongitude();

                    LatLng latLng = new LatLng(latitude, longitude);
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(latLng);
                    // The camera jumps without animation to zoom 17, centred on the read position.
                    builder.zoom(17.0F);
                    CameraPosition cameraPosition = builder.build();
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    // Each successful update adds one more marker; this method removes none.
                    map.addMarker(new MarkerOptions().position(latLng).title("Mia posizione").icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)));
                } else
                    errorDialogs.promptEnableGps();
            }
        }
    }

    /**
     * The denial dialog is shown through the support fragment manager with the tag "dialog".
     */
    private void showPermissionDialog() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The listener must be set on the map before updateLocation runs, so the my-location
        // button reaches this activity.
        googleMap.setOnMyLocationButtonClickListener(this);

        updateLocation();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is cleared after the dialog is shown, so one denial produces one dialog.
        if (pendingPermissionDialog) {
            showPermissionDialog();
            pendingPermissionDialog = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any returning activity result, whatever its code, the tracker is refreshed and the
        // map is updated if a location is now available.
        locationService.updateLocation();
        if (locationService.isLocationAvailable())
            updateLocation();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        locationService.updateLocation();
        if (locationService.isLocationAvailable())
            updateLocation();
        // Returning false lets the map also run its default my-location behaviour of moving the
        // camera to the user.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Also selects tab 0 on MainActivity's static bottom navigation bar.
        MainActivity.bottomNavigationBar.selectTab(0, false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_map);

        // The tracker and dialogs are created before the map is requested, because the map and
        // resume callbacks use them.
        locationService = new LocationTracker(this);
        errorDialogs = new NetworkDialogUtils(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Mappa Missioni".toUpperCase());
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously; onMapReady receives it on this activity.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // Only the location request code is handled. A grant retries updateLocation; a
                // denial defers the dialog.
                if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    updateLocation();
                } else {
                    // Display the missing permission error dialog when the fragments resume.
                    pendingPermissionDialog = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume runs before the map is ready, so updateLocation skips the map work until
        // onMapReady calls it.
        locationService.updateLocation();
        if (locationService.isLocationAvailable())
            updateLocation();
    }
}

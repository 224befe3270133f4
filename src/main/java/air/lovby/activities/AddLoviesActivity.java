/*
 * Offers a QR-code scan entry point: tapping the addlovies_qrcode layout starts QRCodeReader for a
 * result under request code 9001, and onActivityResult turns the answer into an alert showing the
 * scanned value or an error text. onCreate builds the layout, helper objects, a Volley queue and a
 * white toolbar with up navigation, and onStop cancels the queued requests tagged with this
 * activity. Hardware back and toolbar up both close the screen with a fade.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;
import air.lovby.utils.NetworkDialogUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class AddLoviesActivity extends AppCompatActivity implements View.OnClickListener {

    private ParameterRepository tokenStore;

    private Context context;

    private StringsInitializer stringResolver;
    private RequestQueue requestQueue;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The code must match the one passed to startActivityForResult in onClick, or the scan
        // result falls through to super.
        if (requestCode == 9001) {

            // Only CommonStatusCodes.SUCCESS counts as a scan; any other result code shows the
            // barcodeError alert.
            if (resultCode == CommonStatusCodes.SUCCESS) {

                if (data != null) {

                    // The reader hands the scan back as a parcelable extra under the key
                    // "Barcode", and its displayValue is what the info alert shows.
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    // mostro il valore letto dal barcode
                    new NetworkDialogUtils(this).showAlert("", barcode.displayValue, android.R.drawable.ic_dialog_info);

                } else {

                    // A successful result that carries no intent is shown as an unread barcode and
                    // logged.
                    new NetworkDialogUtils(this).showAlert("", getString(R.string.barcodeNonLetto), android.R.drawable.ic_dialog_alert);

                    Log.d("BarcodeMain", "Nessun barcode rilevato");
                }

            } else {

                new NetworkDialogUtils(this).showAlert("", getString(R.string.barcodeError), android.R.drawable.ic_dialog_alert);
            }

        } else {

            // Other request codes go to the superclass so results meant for other components still
            // reach them.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // Called right after super.onBackPressed finishes the activity, so the fade replaces the
        // default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.addlovies_qrcode) {

            startActivityForResult(new Intent(this, QRCodeReader.class), 9001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_addlovies);


        context = this;

        new NetworkDialogUtils(this);

        tokenStore = new ParameterRepository(getApplication());

        new AppUtils(this);

        stringResolver = new StringsInitializer(this);


        requestQueue = Volley.newRequestQueue(context);

        tokenStore.getParameter("token");


        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            // The title is hidden, set from the string resolver in upper case, then shown again.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(stringResolver.getShortString(79).toUpperCase());

            getSupportActionBar().setDisplayShowTitleEnabled(true);

            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }


        RelativeLayout qr = findViewById(R.id.addlovies_qrcode);

        qr.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            // Up navigation goes through onBackPressed so it gets the same fade, and the item
            // still reaches super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {

        super.onStop();

        if (requestQueue != null) {

            // cancelAll(this) drops only requests whose tag is this activity, so nothing queued
            // outlives the visible screen.
            requestQueue.cancelAll(this);
        }
    }
}

/*
 * Lets the user start a barcode scan and shows what it read. Two checkboxes set the scan options.
 * The button opens QRCodeReader for a result with request code 9001. onActivityResult then fills
 * the status and value labels. The checkbox state is read only at the moment of the click, so
 * changing it during a scan has no effect on that scan.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.model.StringsInitializer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

public class QRCodeLoviesActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView statusText;
    private TextView barcodeValueText;
    private CompoundButton autoFocusCheckBox;
    private CompoundButton useFlashCheckBox;

    private StringsInitializer stringProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups have no
        // views to find.
        setContentView(R.layout.activity_qrcode_lovies);
        //Init dell'array delle stringhe custom
        stringProvider = new StringsInitializer(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Set toolbar as support
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(stringProvider.getShortString(607).toUpperCase());
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
        statusText = (TextView)findViewById(R.id.status_message);
        barcodeValueText = (TextView)findViewById(R.id.barcode_value);

        autoFocusCheckBox = (CompoundButton) findViewById(R.id.auto_focus);
        useFlashCheckBox = (CompoundButton) findViewById(R.id.use_flash);

        // The activity itself is the click handler, and onClick tells buttons apart by view id, so
        // a new button also needs a branch there.
        findViewById(R.id.read_barcode).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== R.id.read_barcode){
            // launch barcode activity
            Intent intent = new Intent(this, QRCodeReader.class);
            // The extra keys "AutoFocus" and "UseFlash" are strings that the reader screen must
            // look up with the same spelling.
            intent.putExtra("AutoFocus",autoFocusCheckBox.isChecked());
            intent.putExtra("UseFlash",useFlashCheckBox.isChecked());

            // 9001 must match the check in onActivityResult, or the scan result would go to super
            // and never reach the labels.
            startActivityForResult(intent, 9001);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9001) {
            // A success code with no data counts as "no barcode", while any other result code
            // shows the barcodeError resource.
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    statusText.setText("Barcode rilevato");
                    barcodeValueText.setText(barcode.displayValue);
                    Log.d("BarcodeMain", "Barcode read: " + barcode.displayValue);
                } else {
                    statusText.setText("Barcode non rilevato");
                    Log.d("BarcodeMain", "Nessun barcode rilevato");
                }
            }
            else statusText.setText(getString(R.string.barcodeError));
        }
        else {
            // Results for other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

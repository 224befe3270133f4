/*
 * Drives the prize, claim, code and QR screens under Robolectric against the test backend that
 * setUp starts. Each test builds a screen, clicks or types into it, and then uses waitFor, because
 * the screens reach the backend asynchronously. The checks are on what the screen shows or on the
 * backend's lovies and claims. The balances follow from the tab test's starting 120: a quick claim
 * of prize 11 leaves 70, so it costs 50, and a claim of prize 14 leaves 30, so it costs 90.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import air.lovby.activities.ClaimPrizeActivity;
import air.lovby.activities.InsertCodeActivity;
import air.lovby.activities.MissionActivity;
import air.lovby.activities.PrizeActivity;
import air.lovby.activities.QRCodeLoviesActivity;
import air.lovby.activities.QRCodeReader;
import air.lovby.fragments.PrizesFragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The prizes tab, a quick claim, a claim with shipping data, a code, a QR code. */
@RunWith(RobolectricTestRunner.class)
public class PrizesJobsTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        // Every test runs against the backend for this token, and the claim tests assert balances
        // counted from a start of 120.
        startBackend("tok-giulia-0001");
        // Both of the following tests depend on this setup: the sound test turns sound back on
        // through prefs, and the delay tests lean on waitFor's clock.
        soundOffClockOn();
    }

    /**
     * Reads the user's lovies as a string, which is why the balances below are compared as strings
     * such as "70".
     */
    private String lovies() {
        return user().get("lovies").getAsString();
    }

    /** The claim screen of a prize without options or value. */
    private static ActivityController<ClaimPrizeActivity> claimScreen(String prog, String title, String type) {
        // The static setters go before buildActivity(...).setup(), because setup runs onCreate,
        // which can read them.
        ClaimPrizeActivity.setHasOptions(false);
        ClaimPrizeActivity.setShowValue(false);
        ClaimPrizeActivity.setPrizeValue("1");
        Intent intent = new Intent().putExtra("PRIZE_PROG", prog).putExtra("PRIZE_TITLE", title).putExtra("PRIZE_TYPE", type);
        return Robolectric.buildActivity(ClaimPrizeActivity.class, intent).setup();
    }

    @Test
    public void thePrizesTabListsPrizesAndTheUsersLovies() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrizesFragment fragment = new PrizesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The list fills asynchronously; the backend offers four prizes.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        TextView lovies = fragment.getView().findViewById(R.id.prize_conv_lovies);
        // getText returns a CharSequence, so contentEquals compares its characters rather than the
        // object.
        waitFor(() -> "120".contentEquals(lovies.getText()));
    }

    @Test
    public void aQuickClaimDebitsThePrizesCost() throws Exception {
        PrizeActivity.setPrizeId("11");
        PrizeActivity.setTitles("", "Buono regalo 5 €");
        PrizeActivity.setHeaderImage("", new ColorDrawable(0xFF888888));
        PrizeActivity activity = Robolectric.buildActivity(PrizeActivity.class).setup().get();
        // prize_view becomes visible once the prize has loaded, and only then is the confirm
        // button worth clicking.
        waitFor(() -> activity.findViewById(R.id.prize_view).isShown());
        activity.findViewById(R.id.prize_rapid_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 120 minus the cost of 50 for prize 11 leaves 70.
        waitFor(() -> "70".equals(lovies()));
    }

    private ActivityController<PrizeActivity> prize(String id) {
        PrizeActivity.setPrizeId(id);
        PrizeActivity.setTitles("", "Premio");
        PrizeActivity.setHeaderImage("", new ColorDrawable(0xFF888888));
        return Robolectric.buildActivity(PrizeActivity.class).setup();
    }

    @Test
    public void aPartlyTypedAmountShowsThePlainCost() throws Exception {
        // Prize 13 takes a typed amount.
        PrizeActivity activity = prize("13").get();
        waitFor(() -> activity.findViewById(R.id.prize_view).isShown());
        TextView cost = activity.findViewById(R.id.prize_lovies_cost);
        ((EditText) activity.findViewById(R.id.prize_value)).setText(".");
        // Checked right after setText with no waitFor, so the cost must be updated within setText.
        // Input that is not yet a number, such as "." or ".5", keeps the plain cost of 1 instead
        // of failing.
        assertEquals("1", cost.getText().toString());
        ((EditText) activity.findViewById(R.id.prize_value)).setText(".5");
        assertEquals("1", cost.getText().toString());
    }

    @Test
    public void aQuickAndAFullClaimShowTheirSuccessWhenTheSoundCannotPlay() throws Exception {
        // the sound is on, and this machine's media player has nothing to play it with
        prefs.setParameter("playSounds", "1");
        PrizeActivity activity = prize("11").get();
        waitFor(() -> activity.findViewById(R.id.prize_view).isShown());
        activity.findViewById(R.id.prize_rapid_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success message must still appear even though playing the sound fails.
        waitFor(() -> "Richiesta completata con successo!".equals(shownMessage()));
        assertEquals("70", lovies());

        // The stored user lets the claim screen send its shipping data without typing. A second
        // claim of prize 11 takes 70 down to 20.
        cacheUser();
        ClaimPrizeActivity claim = claimScreen("11", "Buono", "digitale").get();
        claim.findViewById(R.id.claim_confirm).performClick();
        waitFor(() -> "20".equals(lovies()) && "Richiesta completata con successo!".equals(shownMessage()));
    }

    @Test
    public void aPrizeLeftWhileItLoadsOrIsClaimedCarriesOnOnReturn() throws Exception {
        // The 1500 ms delay keeps the prize load in flight while the screen is paused and stopped,
        // so its answer must be delivered after resume.
        backend.delayMillis = 1500;
        ActivityController<PrizeActivity> controller = prize("11");
        controller.pause().stop();
        controller.restart().resume();
        waitFor(() -> controller.get().findViewById(R.id.prize_view).isShown());

        controller.get().findViewById(R.id.prize_rapid_confirm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen is left again, this time while the claim is in flight.
        controller.pause().stop();
        controller.restart().resume();
        waitFor(() -> "Richiesta completata con successo!".equals(shownMessage()));
        // The progress indicator must not stay up after the answer arrives on return.
        assertFalse(progressShown());
        assertEquals("70", lovies());
    }

    @Test
    public void aClaimLeftWhileItIsSentClosesItsProgressOnReturn() throws Exception {
        cacheUser();
        ActivityController<ClaimPrizeActivity> controller = claimScreen("11", "Buono", "digitale");
        // Set after setup, so only the claim request sent by the click is delayed.
        backend.delayMillis = 1500;
        controller.get().findViewById(R.id.claim_confirm).performClick();
        controller.pause().stop();
        controller.restart().resume();
        waitFor(() -> "Richiesta completata con successo!".equals(shownMessage()));
        assertFalse(progressShown());
        // Exactly one claim is recorded, so returning to the screen did not send the claim again.
        assertEquals(1, backend.area("prizes").getAsJsonArray("claims").size());
    }

    @Test
    public void aClaimWithoutAStoredUserIsSentFromTheTypedData() throws Exception {
        // With jsonUser at "0" there is no stored user, so the claim must come only from the four
        // typed fields.
        prefs.setParameter("jsonUser", "0");
        ClaimPrizeActivity activity = claimScreen("11", "Buono", "digitale").get();
        ((EditText) activity.findViewById(R.id.claim_edit_name)).setText("Giulia");
        ((EditText) activity.findViewById(R.id.claim_edit_surname)).setText("Verdi");
        ((EditText) activity.findViewById(R.id.claim_edit_email)).setText("giulia.verdi@example.org");
        ((EditText) activity.findViewById(R.id.claim_edit_phone)).setText("3331234567");
        activity.findViewById(R.id.claim_confirm).performClick();
        waitFor(() -> backend.area("prizes").getAsJsonArray("claims").size() == 1);
        assertEquals("Verdi", backend.area("prizes").getAsJsonArray("claims").get(0).getAsJsonObject()
                .getAsJsonObject("shipping").get("surname").getAsString());
    }

    @Test
    public void aClaimWithAnEmptyRequiredFieldIsRefusedThenSent() throws Exception {
        cacheUser();
        // Prize 14 is a physical prize, and the stored user pre-fills its shipping fields, as the
        // email shows.
        ClaimPrizeActivity activity = claimScreen("14", "Tazza", "fisico").get();
        EditText email = activity.findViewById(R.id.claim_edit_email);
        assertEquals("giulia.verdi@example.org", email.getText().toString());
        EditText name = activity.findViewById(R.id.claim_edit_name);
        // Emptying the required name must bring up a dialog, and no claim may reach the backend.
        name.setText("");
        activity.findViewById(R.id.claim_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, backend.area("prizes").getAsJsonArray("claims").size());
        // Dismissed so the dialog does not stay over the screen for the second attempt.
        ShadowDialog.getLatestDialog().dismiss();

        name.setText("Giulia");
        activity.findViewById(R.id.claim_confirm).performClick();
        waitFor(() -> backend.area("prizes").getAsJsonArray("claims").size() == 1);
        // 120 minus the cost of 90 for prize 14 leaves 30, and the address comes from the stored
        // user.
        assertEquals("30", lovies());
        assertEquals("Via Roma", backend.area("prizes").getAsJsonArray("claims").get(0).getAsJsonObject()
                .getAsJsonObject("shipping").get("address").getAsString());
    }

    @Test
    public void aCodeOpensItsMission() throws Exception {
        InsertCodeActivity activity = Robolectric.buildActivity(InsertCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.insertcode_code)).setText("LOVBY2026");
        activity.findViewById(R.id.insertcode_confirm).performClick();
        // A one-slot array lets the lambda inside waitFor keep the started intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MissionActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("12", MissionActivity.progId);
    }

    @Test
    public void anEmptyOrBrokenAnswerToACodeShowsTheError() throws Exception {
        // a server answering a code with nothing, or without the mission it unlocks
        for (String[] answer : new String[][]{{"VUOTO", ""}, {"ROTTO", "{\"title\": \"Missione segreta\"}"}}) {
            JsonObject code = new JsonObject();
            code.addProperty("code", answer[0]);
            code.addProperty("answer", answer[1]);
            // Both codes are added to the backend's codes before the screen asks for them.
            backend.area("prizes").getAsJsonArray("codes").add(code);
        }
        InsertCodeActivity activity = Robolectric.buildActivity(InsertCodeActivity.class).setup().get();
        for (String code : new String[]{"VUOTO", "ROTTO"}) {
            ((EditText) activity.findViewById(R.id.insertcode_code)).setText(code);
            activity.findViewById(R.id.insertcode_confirm).performClick();
            // Both answers must end in the connection error with the progress indicator closed.
            waitFor(() -> "Errore di connessione. Controlla la rete e riprova.".equals(shownMessage()));
            assertFalse(progressShown());
            // Both answers show the same message, so the old dialog is dismissed and the second
            // code is judged by its own error.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void aQrCodeInThePictureIsReadAndShown() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // A camera app is registered for ACTION_IMAGE_CAPTURE so that QRCodeReader has an app to
        // start for the picture.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        QRCodeLoviesActivity lovies = Robolectric.buildActivity(QRCodeLoviesActivity.class).setup().get();
        lovies.findViewById(R.id.read_barcode).performClick();
        ShadowActivity.IntentForResult read = shadowOf(lovies).getNextStartedActivityForResult();
        assertEquals(QRCodeReader.class.getName(), read.intent.getComponent().getClassName());
        QRCodeReader reader = Robolectric.buildActivity(QRCodeReader.class, read.intent).setup().get();
        Intent capture = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // Encodes a 200×200 QR matrix and copies each cell into a black or white pixel, giving a
        // picture the reader can decode.
        BitMatrix matrix = new QRCodeWriter().encode("LOVIES-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // The picture comes back as the camera's result under the "data" extra.
        shadowOf(reader).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        assertTrue(reader.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(reader).getResultCode());
        // The reader returns the decoded Barcode under the "Barcode" extra.
        Barcode barcode = shadowOf(reader).getResultIntent().getParcelableExtra("Barcode");
        assertNotNull(barcode);
        assertEquals("LOVIES-42", barcode.displayValue);
        // The reader's result is handed back to the lovies screen, which must show the decoded
        // value.
        shadowOf(lovies).receiveResult(read.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        assertEquals("LOVIES-42", ((TextView) lovies.findViewById(R.id.barcode_value)).getText().toString());
    }
}

/*
 * Runs the balance, proof and prize screens under Robolectric against the local backend, logged in
 * as the first user. It checks both what the screens show and what the backend's stored movements
 * become. movement(id) returns the backend's live JSON for a movement, so tests edit it before a
 * screen loads and read it after the screen posts. Static screen state, such as the credit flag
 * and the proof and prize screens' setters, is set before each activity is built, and setUp clears
 * the credit flag.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import air.lovby.activities.BalanceActivity;
import air.lovby.activities.PrizeStatusActivity;
import air.lovby.activities.ProofActivity;
import air.lovby.fragments.BalanceFragment;
import air.lovby.model.Mission;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.BalanceRoutes;

/** The balance list, the credit count-up, proofs of a mission's movement, a prize's coupon. */
@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        // The credit flag is static; clearing it first keeps a count-up from the credit test out
        // of the other tests.
        BalanceActivity.setCredit(false, null);
        startBackend("tok-giulia-0001");
        soundOffClockOn();
    }

    /**
     * Returns the backend's own object, not a copy, or null when the id is missing; callers that
     * need an independent movement call deepCopy.
     */
    private JsonObject movement(int id) {
        for (JsonElement m : BalanceRoutes.movements(backend)) {
            if (m.getAsJsonObject().get("Id").getAsInt() == id) return m.getAsJsonObject();
        }
        return null;
    }

    /** The proof screen of Giulia's movement 1001. */
    private static ActivityController<ProofActivity> proofScreen() {
        ProofActivity.setMovementId("1001");
        ProofActivity.setToolbarTitle("", "Condividi");
        ProofActivity.setHeaderImage("", new ColorDrawable(0xFF888888));
        // setup runs create, start and resume, so the screen begins loading the movement straight
        // away.
        return Robolectric.buildActivity(ProofActivity.class).setup();
    }

    @Test
    public void balanceListsTheUsersMovementsUnderTheHeader() throws Exception {
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        // header + the user's two movements, newest first
        assertEquals(3, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Without measure and layout Robolectric creates no view holders; 4000 pixels leaves room
        // for all three rows.
        list.layout(0, 0, 1080, 4000);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.balance_list_title);
        // Position 1 is the first movement row, the newer of the two.
        assertEquals("Condividi la foto del tuo caffè", title.getText().toString());
        TextView lovies = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.balance_conv_lovies);
        // The header's total is waited for rather than read at once, because it can change after
        // binding.
        waitFor(() -> "120".contentEquals(lovies.getText()));
    }

    @Test
    public void aRetryAfterAFailedLaterPageShowsTheFirstPageOnce() throws Exception {
        // 20 movements: a page of 15, then 5, which fails
        for (int i = 0; i < 18; i++) BalanceRoutes.addMovement(backend, user(), movement(1000).deepCopy());
        // Marks the second page's request as failing, so loading past the first page errors.
        backend.down.add("/api/movements?page=2&size=15");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BalanceFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // 16 rows are expected: the header plus the first page of 15.
        retryAFailedLaterPage(list, 16);
    }

    @Test
    public void theBalanceScreensRetryAfterAFailedLaterPageShowsTheFirstPageOnce() throws Exception {
        // Same data and failure as above, but through the balance screen itself instead of the
        // fragment in a bare host.
        for (int i = 0; i < 18; i++) BalanceRoutes.addMovement(backend, user(), movement(1000).deepCopy());
        backend.down.add("/api/movements?page=2&size=15");
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        retryAFailedLaterPage(list, 16);
    }

    @Test
    public void aMovementWithoutATypeShowsTheNoItemsText() throws Exception {
        JsonObject untyped = movement(1000).deepCopy();
        untyped.remove("Type");
        // A new id keeps it from replacing movement 1000, so the list then holds a movement
        // without a Type.
        untyped.addProperty("Id", 1003);
        BalanceRoutes.movements(backend).add(untyped);
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.balance_noitems);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // One untyped movement is enough for the whole list to show the no-items text instead of
        // rows.
        assertEquals("Non hai ancora movimenti", empty.getText().toString());
    }

    @Test
    public void aReusedRowShowsNoDateForAMovementWithoutOne() throws Exception {
        // Removed on the live object, so the app receives movement 1000 without a date.
        movement(1000).remove("DataFinal");
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One row built for view type 1 and bound twice imitates RecyclerView reusing it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(row, 1);
        TextView date = row.itemView.findViewById(R.id.balance_list_date);
        // Position 1 has a date, while position 2, movement 1000 here, has none, so the reused row
        // must clear the earlier text.
        assertEquals("10/12/2026", date.getText().toString());
        adapter.bindViewHolder(row, 2);
        assertEquals("", date.getText().toString());
    }

    @Test
    public void aFinishedMissionCountsTheCreditUpToTheBalance() throws Exception {
        // The finished mission is worth 50 lovies; the snackbar counts up until it shows the
        // balance.
        BalanceActivity.setCredit(true, new Gson().fromJson("{\"Lovies\":50}", Mission.class));
        BalanceActivity activity = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitFor(() -> activity.getWindow().getDecorView().findViewById(R.id.snackbar_lovies) != null);
        TextView count = activity.getWindow().getDecorView().findViewById(R.id.snackbar_lovies);
        // 1400 ms of main-looper time lets the count-up reach its last value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals("120", count.getText().toString());
    }

    @Test
    public void aTextAndAnImageProofChangeTheMovementsState() throws Exception {
        ProofActivity activity = proofScreen().get();
        RecyclerView proofs = activity.findViewById(R.id.proof_recyclerView);
        waitFor(() -> proofs.getAdapter() != null && proofs.getAdapter().getItemCount() == 3);
        proofs.measure(0, 0);
        proofs.layout(0, 0, 1080, 4000);
        View row = proofs.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.proof_text)).setText("http://example.org/post/1");
        row.findViewById(R.id.proof_submit).performClick();
        // Waits on the backend's copy of the first proof, so the post has really been stored.
        waitFor(() -> !movement(1001).getAsJsonArray("Prove").get(0).getAsJsonObject().get("Payload").getAsString().isEmpty());
        // The state is Wait after only the text proof, because the movement still has a proof to
        // go.
        assertEquals("Wait", movement(1001).get("Stato").getAsString());

        // the camera app's picture of the second (image) step
        activity.proofId = 2;
        // proofId and proofType are set as the image step's button would set them.
        activity.proofType = "Image";
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Request 0 with a "data" bitmap is what a camera returns when it was given no output Uri.
        activity.onActivityResult(0, Activity.RESULT_OK, picture);
        waitFor(() -> "Inquiry".equals(movement(1001).get("Stato").getAsString()));
        String stored = movement(1001).getAsJsonArray("Prove").get(1).getAsJsonObject().get("Payload").getAsString();
        // The backend stores the picture under the movement id and proof index, and returns that
        // address as the payload.
        assertEquals("http://127.0.0.1:8089/images/proofs/1001-1.jpg", stored);
    }

    @Test
    public void aReusedProofRowShowsOnlyItsOwnStepsInstructionsAndPicture() throws Exception {
        // A stored picture makes the image step show its label, which the text step must then hide
        // again.
        movement(1001).getAsJsonArray("Prove").get(1).getAsJsonObject().addProperty("Payload", "http://127.0.0.1:8089/images/proofs/1001-1.jpg");
        ProofActivity activity = proofScreen().get();
        RecyclerView proofs = activity.findViewById(R.id.proof_recyclerView);
        waitFor(() -> proofs.getAdapter() != null && proofs.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = proofs.getAdapter();
        // View type 0 is created once and bound to two positions, as RecyclerView does when
        // recycling.
        RecyclerView.ViewHolder row = adapter.createViewHolder(proofs, 0);
        // the picture step with its stored picture, then the text step in the same row
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.proof_payload_image_label).getVisibility());
        adapter.bindViewHolder(row, 0);
        // Exactly one instruction view: binding again must replace the image step's instructions,
        // not add to them.
        assertEquals(1, ((ViewGroup) row.itemView.findViewById(R.id.proof_instructions)).getChildCount());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.proof_payload_image_label).getVisibility());
    }

    @Test
    public void aClosedProofScreenStopsItsCountdown() throws Exception {
        // A deadline one minute ahead keeps the countdown running for the whole test.
        movement(1001).addProperty("DataLimiteProve",
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.ITALY).format(new Date(System.currentTimeMillis() + 60_000)));
        ActivityController<ProofActivity> controller = proofScreen();
        RecyclerView proofs = controller.get().findViewById(R.id.proof_recyclerView);
        waitFor(() -> proofs.getAdapter() != null);
        RecyclerView.Adapter<?> first = proofs.getAdapter();
        // back from another screen: the details load again
        controller.pause().resume();
        // A new adapter shows the second load has arrived, so two countdowns may have been
        // started.
        waitFor(() -> proofs.getAdapter() != first);
        TextView counter = controller.get().findViewById(R.id.proof_counter);
        controller.pause().stop().destroy();
        String shown = counter.getText().toString();
        // Three seconds of main-looper time pass here; any countdown still running would change
        // the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, counter.getText().toString());
    }

    /** A quick claim of the gift card, as the prize screen sends it. */
    private void claimGiftCard() throws Exception {
        // Sends the same form the prize screen sends for prize 11, with the session token in the
        // authToken header.
        HttpURLConnection claim = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/prizes/quickclaim/11").openConnection();
        claim.setRequestMethod("POST");
        claim.setDoOutput(true);
        claim.setRequestProperty("authToken", "tok-giulia-0001");
        claim.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = claim.getOutputStream()) {
            out.write("valueOpt=1&PrizeOption=".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, claim.getResponseCode());
    }

    @Test
    public void aPrizesMovementShowsItsCoupon() throws Exception {
        claimGiftCard();
        // The claim adds movement 1002, the next id after the seeded ones.
        JsonObject prizeMovement = movement(1002);
        assertNotNull(prizeMovement);

        PrizeStatusActivity.setProgId("1002");
        PrizeStatusActivity.setPrizeTitle("Buono regalo 5 €");
        PrizeStatusActivity.setHeader("", new ColorDrawable(0xFF888888));
        ActivityController<PrizeStatusActivity> controller = Robolectric.buildActivity(PrizeStatusActivity.class).setup();
        TextView code = controller.get().findViewById(R.id.status_coupon_code);
        waitFor(() -> code.getText().length() > 0);
        // The coupon code and its box appear only once the movement's details have loaded.
        assertEquals("GIFT5-1-1002", code.getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.status_coupon_box).getVisibility());
    }

    @Test
    public void aPrizeOpenedWithItsIdInTheIntentShowsThatPrize() throws Exception {
        claimGiftCard();
        // Two claims give movements 1002 and 1003.
        claimGiftCard();
        PrizeStatusActivity.setProgId("1002");
        PrizeStatusActivity.setPrizeTitle("Buono regalo 5 €");
        PrizeStatusActivity.setHeader("", new ColorDrawable(0xFF888888));
        // The static setter names 1002 but the Intent names 1003, so showing 1003 proves the
        // Intent's extras win.
        Intent intent = new Intent().putExtra("progId", "1003").putExtra("prizeTitle", "Buono regalo 5 €");
        PrizeStatusActivity activity = Robolectric.buildActivity(PrizeStatusActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.status_coupon_code);
        waitFor(() -> code.getText().length() > 0);
        assertEquals("GIFT5-1-1003", code.getText().toString());
    }
}

/*
 * Drives the judge's screens under Robolectric against the local backend from TestSupport, logged
 * in as the second user. setUp puts the first user's execution 1001 into the state the proof
 * screen leaves it in: both proofs carry payloads and its state is Inquiry. The tests then open
 * the approvals list or the judging screen, press its buttons, and check what the backend stored,
 * both in its approvals outcomes and in the execution itself. Because execution is the backend's
 * own object, edits made here are what the app loads, and the app's posts show up in it.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import air.lovby.activities.ApprovementsActivity;
import air.lovby.activities.ProofActivity;
import air.lovby.fragments.ApprovalListFragment;
import air.lovby.model.ApprovalList;
import air.lovby.tracking.CrashReporter;
import air.lovby.viewmodel.ApprovalViewModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import server.BalanceRoutes;

/** The second user judges the first user's mission execution. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsJobsTest extends TestSupport {

    /**
     * Must be the backend's object, not a copy: setUp's edits reach the app through it, and the
     * judging test reads the new state back from it.
     */
    private JsonObject execution;

    @Before
    public void setUp() throws Exception {
        startBackend("tok-luca-0002");
        cacheUser();
        // the first user's execution with its proofs sent (as the proof screen leaves it)
        for (JsonElement m : BalanceRoutes.movements(backend)) {
            if (m.getAsJsonObject().get("Id").getAsInt() == 1001) execution = m.getAsJsonObject();
        }
        JsonArray proofs = execution.getAsJsonArray("Prove");
        // The first proof gets a text payload, and the second an image address served by the
        // backend.
        proofs.get(0).getAsJsonObject().addProperty("Payload", "http://example.org/post/1");
        proofs.get(1).getAsJsonObject().addProperty("Payload", "http://127.0.0.1:8089/images/proofs/1001-1.jpg");
        // Inquiry is the state BalanceJobsTest reaches after both proofs are sent, so the judge
        // finds the execution waiting for a verdict.
        BalanceRoutes.setState(backend, execution, "Inquiry");
    }

    /** The judge's screen for execution 1001, on its first step. */
    private ApprovementsActivity judgeScreen() throws Exception {
        Intent intent = new Intent(app, ApprovementsActivity.class)
                .putExtra("movementId", 1001).putExtra("title", "Condividi").putExtra("description", "Scatta");
        ApprovementsActivity activity = Robolectric.buildActivity(ApprovementsActivity.class, intent).setup().get();
        TextView counter = activity.findViewById(R.id.current_step_text);
        // A counter ending in 1/2 means the movement has loaded and the first of its two steps is
        // shown.
        waitFor(() -> counter.getText().toString().endsWith("1/2"));
        return activity;
    }

    @Test
    public void approvalsTabListsTheFirstUsersExecutionAndOpensIt() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ApprovalListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Robolectric does not lay these views out by itself; without measure and layout, no view
        // holder exists for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ApprovementsActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped row must hand the execution's id and its full title and description to the
        // judging screen.
        assertEquals(1001, opened.getIntExtra("movementId", 0));
        assertEquals("Condividi la foto del tuo caffè", opened.getStringExtra("title"));
        assertEquals("Scatta e condividi una foto.", opened.getStringExtra("description"));
    }

    @Test
    public void aPageAskedForBeforeTheEarlierOneArrivesIsTheOnlyOneShown() throws Exception {
        ApprovalViewModel model = new ApprovalViewModel(app);
        List<List<ApprovalList>> shown = new ArrayList<>();
        // Only the LiveData from the first call is observed; the test relies on loadList(2)
        // feeding that same object.
        model.loadList(1).observeForever(shown::add);
        model.loadList(2);
        waitFor(() -> !shown.isEmpty());
        // time for the first page's answer too
        idleRounds(20);
        // With a single execution waiting, page 1 would hold it and page 2 is empty. One empty
        // list therefore means the page 2 answer won and page 1's answer was dropped, not shown
        // after it.
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).isEmpty());
    }

    @Test
    public void neitherTheMovementsLogNorACrashReportCarriesTheTokenOrTheBody() throws Exception {
        // Opening the judge screen loads the movement, so its request and response have had the
        // chance to be logged.
        ApprovementsActivity activity = judgeScreen();
        new CrashReporter(activity).report("Eccezione gestita: prova");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            String text = item.msg + " " + item.throwable;
            // The name is part of the movement's body, so finding it in a log would mean the body
            // was logged.
            assertFalse(text, text.contains(token) || text.contains("Giulia"));
        }
    }

    @Test
    public void aRetryAfterAFailedLaterPageShowsTheFirstPageOnce() throws Exception {
        // 10 executions waiting: a page of 8, then 2, which fails
        for (int i = 0; i < 9; i++) BalanceRoutes.addMovement(backend, backend.userByToken("tok-giulia-0001"), execution.deepCopy());
        // Marks the second page's request as failing, so the list's first load beyond page 1
        // errors.
        backend.down.add("/api/lists/?page=2&size=8");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ApprovalListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        // The shared check expects 8 rows, the first page, shown once after the retry.
        retryAFailedLaterPage(list, 8);
    }

    @Test
    public void judgingEachStepPostsTheOutcomeAndChangesTheOwnersMovement() throws Exception {
        ApprovementsActivity activity = judgeScreen();
        TextView counter = activity.findViewById(R.id.current_step_text);
        assertEquals("Giulia Verdi", ((TextView) activity.findViewById(R.id.user_name_text)).getText().toString());
        // opening the screen posts nothing
        assertEquals(0, backend.area("approvals").getAsJsonArray("outcomes").size());

        // step 1: "don't know" needs ten characters
        activity.findViewById(R.id.button_idk).performClick();
        EditText doubt = activity.findViewById(R.id.idontknow_description);
        // Five characters keep send disabled; the 19-character sentence below enables it.
        doubt.setText("corto");
        assertFalse(activity.findViewById(R.id.button_send_description).isEnabled());
        doubt.setText("Il link non si apre");
        assertTrue(activity.findViewById(R.id.button_send_description).isEnabled());
        activity.findViewById(R.id.button_cancel_description).performClick();
        activity.findViewById(R.id.button_yes).performClick();
        assertTrue(counter.getText().toString().endsWith("2/2"));

        // step 2: refused with a reason, which ends the movement and posts
        activity.findViewById(R.id.button_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout reasons = dialog.findViewById(R.id.failures_content);
        assertEquals(3, reasons.getChildCount());
        ((CheckBox) reasons.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.button_confirm).performClick();

        waitFor(() -> backend.area("approvals").getAsJsonArray("outcomes").size() == 1);
        JsonObject posted = backend.area("approvals").getAsJsonArray("outcomes").get(0).getAsJsonObject();
        assertEquals("fail", posted.get("outcome").getAsString());
        // The second step's first fail reason is 4, the id carried by the second check box rather
        // than its position.
        assertEquals(4, posted.getAsJsonArray("steps").get(1).getAsJsonObject().getAsJsonArray("failReasons").get(0).getAsInt());
        // Read from the same object the backend serves, so the post changed the owner's movement
        // to Invalid.
        assertEquals("Invalid", execution.get("Stato").getAsString());
        // the reloaded movement has no steps left for this judge: announced, then closed
        waitFor(() -> activity.findViewById(R.id.actions_content).getVisibility() == View.GONE);
    }

    @Test
    public void aJudgementRefusedByTheServerIsRetriedWithOnlyTheNewAnswers() throws Exception {
        ApprovementsActivity activity = judgeScreen();
        TextView counter = activity.findViewById(R.id.current_step_text);
        // the server wants a longer doubt than the screen does, so this round is refused
        backend.area("approvals").addProperty("minDescription", 50);
        activity.findViewById(R.id.button_idk).performClick();
        ((EditText) activity.findViewById(R.id.idontknow_description)).setText("Il link non si apre");
        activity.findViewById(R.id.button_send_description).performClick();
        activity.findViewById(R.id.button_yes).performClick();
        // The refused post brings up the connection error dialog; its positive button retries.
        waitFor(() -> "Errore di connessione. Controlla la rete e riprova.".equals(shownMessage()));

        // addProperty replaces the 50 set above, so the same doubt would now be accepted.
        backend.area("approvals").addProperty("minDescription", 10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> counter.getText().toString().endsWith("1/2"));
        activity.findViewById(R.id.button_yes).performClick();
        activity.findViewById(R.id.button_yes).performClick();
        waitFor(() -> backend.area("approvals").getAsJsonArray("outcomes").size() == 1);
        assertEquals("ok", backend.area("approvals").getAsJsonArray("outcomes").get(0).getAsJsonObject().get("outcome").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theJudgeSeesThePictureSentThroughTheProofScreen() throws Exception {
        soundOffClockOn();
        JsonObject photo = execution.getAsJsonArray("Prove").get(1).getAsJsonObject();
        photo.addProperty("Payload", "");
        // the owner's camera picture of the image step, sent from the proof screen
        prefs.setParameter("token", "tok-giulia-0001");
        ProofActivity.setMovementId("1001");
        ProofActivity.setToolbarTitle("", "Condividi");
        ProofActivity.setHeaderImage("", new ColorDrawable(0xFF888888));
        ProofActivity proof = Robolectric.buildActivity(ProofActivity.class).setup().get();
        // Sets the step as if the image step's button had been pressed before the camera returned.
        proof.proofId = 2;
        proof.proofType = "Image";
        Bitmap sent = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        sent.eraseColor(0xFFCC2233);
        // Request 0 matches ImageCapture.CAMERA_REQUEST, and the bitmap goes in the "data" extra,
        // which is where getPicture looks when there is no Uri.
        proof.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("data", sent));
        waitFor(() -> !photo.get("Payload").getAsString().isEmpty());

        // the judge's image step loads it
        prefs.setParameter("token", "tok-luca-0002");
        ApprovementsActivity activity = judgeScreen();
        activity.findViewById(R.id.button_yes).performClick();
        ImageView image = first(activity.findViewById(R.id.approval_content), ImageView.class);
        // A height of 30 at width 40 shows the 4:3 shape survived; the channels are then checked
        // near the centre with a tolerance of 3.
        Bitmap shown = shownPicture(image, 40);
        assertEquals(30, shown.getHeight());
        assertEquals(0xCC, Color.red(shown.getPixel(20, 15)), 3);
        assertEquals(0x22, Color.green(shown.getPixel(20, 15)), 3);
    }
}

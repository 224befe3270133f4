/*
 * Runs the missions side of the app under Robolectric against a local backend. It covers the
 * missions tab hosted in a bare FragmentActivity, a mission's step list through to its credit, the
 * legacy OldMissionActivity, action pages, the web and video pages, and the map. Several screens
 * take their input through static setters, so setUp resets OldMissionActivity's step and mission
 * and tests set MissionActivity's prog and title before building it. Results are checked on screen
 * and in the backend's stored areas, its movements and its user, often after editing that data to
 * reach a rare case.
 */
package air.lovby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import air.lovby.activities.ActionPageActivity;
import air.lovby.adapter.ActionPageAdapter;
import air.lovby.activities.BalanceActivity;
import air.lovby.activities.GeneralMapActivity;
import air.lovby.activities.MissionActivity;
import air.lovby.activities.OldMissionActivity;
import air.lovby.activities.WebViewActivity;
import air.lovby.activities.YoutubeVideoActivity;
import air.lovby.fragments.MissionsFragment;
import air.lovby.model.ActionPage;
import air.lovby.model.StringsInitializer;
import air.lovby.model.Challenge;
import air.lovby.model.Instruction;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.webbridge.ConfirmBridge;

import com.facebook.Profile;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.google.gson.JsonArray;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.BalanceRoutes;

/** The missions tab, a mission's steps, the legacy mission, action pages, web, video and map. */
@RunWith(RobolectricTestRunner.class)
public class MissionsJobsTest extends TestSupport {

    @Before
    public void setUp() throws Exception {
        // Every test gets a backend with the signed-in user's token and a cached user.
        startBackend("tok-giulia-0001");
        cacheUser();
        // currentStep and the mission are static, so without this reset a previous test's legacy
        // mission would carry into this one.
        OldMissionActivity.currentStep = 0;
        OldMissionActivity.setMission(null, null);
        // Every media source reports as playable, with a 100 ms duration and no preparation delay.
        // One test replaces this provider with one that returns null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * A fixed 1080 by 8000 px box is tall enough to lay out many rows at once. RecyclerView
     * creates view holders only during layout.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private MissionsFragment missionsTab(FragmentActivity host) {
        MissionsFragment fragment = new MissionsFragment();
        // commitNow adds the fragment at once, so its view exists when this returns. The bare
        // FragmentActivity lets the tab run outside MainActivity.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void missionsTabListsTheServersMissionsAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = missionsTab(host).getView().findViewById(R.id.recycler_view);
        // The wait needs both a set adapter and a visible list before the item count is read.
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        // the header, then the first page (8) of the server's listed missions
        assertEquals(9, list.getAdapter().getItemCount());
        layout(list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View card = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.list_item_card);
        assertEquals("Il caffè del mattino", ((TextView) card.findViewById(R.id.list_item_title)).getText().toString());

        // Tapping the first mission card sets MissionActivity's static progId to that mission's
        // id, here "1", and starts the mission screen.
        card.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MissionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", MissionActivity.progId);
    }

    @Test
    public void aProfileChangeAfterTheTabIsClosedSendsNothing() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MissionsFragment fragment = missionsTab(host);
        waitFor(() -> fragment.getView().findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
        // The tab is removed once its list shows, so it is no longer attached when the profile
        // changes next.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Changing the current profile is the event a live tab would react to.
        Profile.setCurrentProfile(new Profile("42", "Giulia", null, "Verdi", "Giulia Verdi", null));
        // time for what a live tab would do: ask Facebook for the profile, then send the token
        for (int i = 0; i < 4; i++) {
            // The sleep gives any background request time to answer, and the always-true wait then
            // gives main-thread callbacks a turn.
            Thread.sleep(500);
            waitFor(() -> true);
        }
        // (the tabs of this class's earlier tests are still open and may answer)
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            Context context = shown.getContext();
            while (context != host && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            assertNotSame(host, context);
        }
    }

    @Test
    public void theMissionsTabHeaderShowsAUserWithNoRankYet() throws Exception {
        // The stored user gets an empty rank, and cacheUser runs again so the screen reads the
        // changed user. The header still shows its rank label, which ends at the colon with
        // nothing after it.
        user().addProperty("rank", "");
        cacheUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = missionsTab(host).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        layout(list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        TextView rank = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rankbar_ranktext);
        assertTrue(rank.getText().toString().endsWith(":"));
    }

    @Test
    public void aReusedActionPageRowShowsAPinnedPageInItsOwnColour() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<ActionPage> pages = new ArrayList<>();
        // Two copies of the same backend page differ only in canLove: position 0 is false and
        // position 1 is true.
        for (boolean canLove : new boolean[] {false, true}) {
            JsonObject page = backend.area("missions").getAsJsonArray("actionPages").get(1).getAsJsonObject().deepCopy();
            page.addProperty("lovers", 0);
            page.addProperty("isLoved", false);
            page.addProperty("canLove", canLove);
            page.addProperty("canCanc", false);
            pages.add(JsonParser.parseActionPage(page.toString()));
        }
        ActionPageAdapter adapter = new ActionPageAdapter(pages, host);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(host);
        // Both holders use view type 1. The fresh holder binds page 1 once, and the reused one
        // binds page 0 and then page 1. Any colour left over from the first bind shows up as a
        // mismatch.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(parent, 1);
        adapter.bindViewHolder(fresh, 1);
        RecyclerView.ViewHolder reused = adapter.createViewHolder(parent, 1);
        adapter.bindViewHolder(reused, 0);
        adapter.bindViewHolder(reused, 1);
        assertEquals(((TextView) fresh.itemView.findViewById(R.id.actionpage_list_label)).getCurrentTextColor(),
                ((TextView) reused.itemView.findViewById(R.id.actionpage_list_label)).getCurrentTextColor());
    }

    @Test
    public void aMissionsCallToActionIsItsTitleAboveItsDescription() throws Exception {
        MissionActivity activity = missionScreen("1", "Il caffè del mattino");
        List<String> shown = texts(activity.findViewById(R.id.profile_scrollableConstraint));
        // The title and description must both be present, and the title must come before the
        // description in the collected texts.
        assertTrue(shown.toString(), shown.indexOf("Scatta e racconta") >= 0
                && shown.indexOf("Scatta e racconta") < shown.indexOf("Racconta e fotografa il tuo caffè."));
    }

    @Test
    public void anInternalLinkOpensTheWebPageForResult42() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = missionsTab(host).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        // scrollToPosition is repeated inside the wait, because the holder exists only after a
        // layout pass that follows the scroll.
        waitFor(() -> {
            list.scrollToPosition(3);
            return list.findViewHolderForAdapterPosition(3) != null;
        });
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.list_item_card).performClick();

        // The card at position 3 opens WebViewActivity for a result, with request code 42 and
        // mission(3)'s link as the url extra.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(42, started.requestCode);
        assertEquals(mission(3).get("link").getAsString(), started.intent.getStringExtra("url"));
    }

    /** The mission screen of this prog, with its steps shown. */
    private MissionActivity missionScreen(String prog, String title) throws Exception {
        // MissionActivity reads its prog and title from these static setters, so they must be set
        // before the activity is built. The title setter's first argument is left empty.
        MissionActivity.setProgId(prog);
        MissionActivity.setMissionTitle("", title);
        MissionActivity activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        // steps returns null until the mission has loaded and the step adapter is set.
        waitFor(() -> steps(activity) != null);
        return activity;
    }

    private ExpandableListAdapter steps(MissionActivity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.mission_expandableList)).getExpandableListAdapter();
    }

    private View stepRow(MissionActivity activity, int group) {
        ExpandableListView list = activity.findViewById(R.id.mission_expandableList);
        // The adapter is asked for a new child view with a null convertView, so the row does not
        // depend on the list having been laid out. Each call returns a row bound to the step as it
        // is now.
        return steps(activity).getChildView(group, 0, true, null, list);
    }

    @Test
    public void aMissionsStepsRunToTheCreditOnTheBalance() throws Exception {
        MissionActivity activity = missionScreen("1", "Il caffè del mattino");

        // step 1: accept (first step, then a normal step)
        stepRow(activity, 0).findViewById(R.id.mission_step_button).performClick();
        // The wait reads stepsDone(1), so an update on screen alone does not end it.
        waitFor(() -> stepsDone(1) == 1);

        // step 2: a picture, answered from the gallery
        waitFor(() -> steps(activity) != null && stepRow(activity, 1).findViewById(R.id.mission_step_button).isEnabled());
        stepRow(activity, 1).findViewById(R.id.mission_step_button).performClick();
        // A real 8 by 8 JPEG is written so that the image read back from the returned Uri can be
        // decoded.
        File picture = File.createTempFile("coffee", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery answer goes straight to onActivityResult with request code 1 and the file's
        // Uri as its data.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> stepsDone(1) == 2);

        // step 3: the text answer, then the final step credits the mission
        waitFor(() -> stepRow(activity, 2).findViewById(R.id.mission_step_button).isEnabled());
        View last = stepRow(activity, 2);
        ((EditText) last.findViewById(R.id.mission_step_input)).setText("al bar sotto casa");
        last.findViewById(R.id.mission_step_button).performClick();
        // The last step's answer credits the mission and finishes the screen.
        waitFor(activity::isFinishing);

        // The user's lovies reach 170. The balance must also hold a Valid movement of 50 lovies
        // for mission 1 and user 1.
        assertEquals("170", user().get("lovies").getAsString());
        boolean credited = false;
        for (JsonElement m : BalanceRoutes.movements(backend)) {
            JsonObject movement = m.getAsJsonObject();
            credited |= "1".equals(movement.get("IdMissione").getAsString()) && "Valid".equals(movement.get("Stato").getAsString())
                    && movement.get("IdUtente").getAsInt() == 1 && "50".equals(movement.get("Lovies").getAsString());
        }
        assertTrue(credited);
        Intent next;
        boolean balanceOpened = false;
        // Every started intent is drained, because other screens may have been started before the
        // balance screen.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            balanceOpened |= next.getComponent() != null && BalanceActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(balanceOpened);
    }

    @Test
    public void aMissionOpenedWithItsIdInTheIntentLoadsThatMission() throws Exception {
        // The static prog and title point at mission 1, but the intent's progId 12 is what loads.
        // The result has 2 step groups.
        MissionActivity.setProgId("1");
        MissionActivity.setMissionTitle("", "Il caffè del mattino");
        MissionActivity.setHeaderImage("", new android.graphics.drawable.ColorDrawable(0xFF888888));
        Intent intent = new Intent().putExtra("progId", "12").putExtra("missionTitle", "Missione segreta");
        MissionActivity activity = Robolectric.buildActivity(MissionActivity.class, intent).setup().get();
        waitFor(() -> steps(activity) != null);
        assertEquals(2, steps(activity).getGroupCount());
    }

    @Test
    public void aProofStepWithNoProofTypeIsSent() throws Exception {
        MissionActivity activity = missionScreen("12", "Missione segreta");
        Gson gson = new Gson();
        // A hand-built ActionProof step whose detail has a null TipoProva. onStepAction must still
        // send it, which shows up as a started mark under progress keys 1 and 12 on the backend.
        Instruction step = gson.fromJson("{\"Id\":121,\"Type\":\"ActionProof\"}", Instruction.class);
        step.setDetail(gson.fromJson("{\"TipoProva\":null}", Challenge.class));
        activity.onStepAction(stepRow(activity, 0), step, 2, false);
        waitFor(() -> backend.area("missions").getAsJsonObject("progress").getAsJsonObject("1").getAsJsonObject("12").has("started"));
    }

    @Test
    public void aProofStepWithNoProofTypeShowsItsTextInput() throws Exception {
        // Removing TipoProva from mission 1's third instruction, before the screen loads, gives
        // that step no proof type. Its row must still show the text input.
        mission(1).getAsJsonArray("instructions").get(2).getAsJsonObject().remove("TipoProva");
        MissionActivity activity = missionScreen("1", "Il caffè del mattino");
        assertEquals(View.VISIBLE, stepRow(activity, 2).findViewById(R.id.mission_step_input).getVisibility());
    }

    @Test
    public void aStepRowKeepsItsOwnTypedTextButNotAnotherSteps() throws Exception {
        MissionActivity activity = missionScreen("1", "Il caffè del mattino");
        ExpandableListView list = activity.findViewById(R.id.mission_expandableList);
        ExpandableListAdapter first = steps(activity);
        // Step 2 is bound with no convertView, and then text is typed into it.
        View row = first.getChildView(2, 0, true, null, list);
        ((EditText) row.findViewById(R.id.mission_step_input)).setText("typed answer");
        // the same step bound again keeps what was typed
        first.getChildView(2, 0, true, row, list);
        assertEquals("typed answer", ((EditText) row.findViewById(R.id.mission_step_input)).getText().toString());

        // after a step the mission reloads; the row reused for a step it did not show starts empty
        stepRow(activity, 0).findViewById(R.id.mission_step_button).performClick();
        waitFor(() -> stepsDone(1) == 1);
        // A step action reloads the mission with a new adapter. Waiting for that change makes the
        // rebind below go through the new adapter.
        waitFor(() -> steps(activity) != first);
        // The old row is reused for step 2 of the reloaded list, and its input comes back empty.
        steps(activity).getChildView(2, 0, true, row, list);
        assertEquals("", ((EditText) row.findViewById(R.id.mission_step_input)).getText().toString());
    }

    @Test
    public void theLegacyMissionShowsItsVideoAndCreditsAtTheLastStep() throws Exception {
        // setMission gives the legacy screen its mission id and title statically, before the
        // screen is built.
        OldMissionActivity.setMission("7", "Il video del brand");
        OldMissionActivity activity = Robolectric.buildActivity(OldMissionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.mission_view).getVisibility() == View.VISIBLE);

        ((LinearLayout) activity.findViewById(R.id.mission_forms)).getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.mission_footer).getVisibility() == View.VISIBLE);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeVideoActivity.class.getName(), video.getComponent().getClassName());
        // The video code comes from mission 7's stored data.
        assertEquals("M7lc1UVf-VE", video.getStringExtra("videoCode"));

        ((Button) activity.findViewById(R.id.mission_assign_lovies)).performClick();
        // Assigning lovies raises the user to 150 and then puts the static currentStep back to 0.
        waitFor(() -> "150".equals(user().get("lovies").getAsString()));
        waitFor(() -> OldMissionActivity.currentStep == 0);
    }

    @Test
    public void eachButtonOfALegacyFormOpensItsOwnAddress() throws Exception {
        // Mission 7's first form gets two buttons: one with an action address and one with an
        // empty action.
        mission(7).getAsJsonObject("oldMission").getAsJsonArray("forms").get(0).getAsJsonObject().add("elements", new com.google.gson.Gson().fromJson(
                "[{\"type\": \"button\", \"placeholder\": \"Sito\", \"action\": \"http://127.0.0.1:8089/help\"},"
                + " {\"type\": \"button\", \"placeholder\": \"Inizia\", \"action\": \"\"}]", com.google.gson.JsonArray.class));
        // A browser activity is registered for the view intent of that address, so the intent
        // resolves and the click can start it.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.app";
        browser.activityInfo.name = "browser.app.Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:8089/help")), browser);
        OldMissionActivity.setMission("7", "Il video del brand");
        OldMissionActivity activity = Robolectric.buildActivity(OldMissionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.mission_view).getVisibility() == View.VISIBLE);

        ((LinearLayout) activity.findViewById(R.id.mission_forms)).getChildAt(0).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        // A missing intent compares as null against the address and fails with both values shown.
        assertEquals(Uri.parse("http://127.0.0.1:8089/help"), site == null ? null : site.getData());
    }

    @Test
    public void theLegacyMissionCreditsWhenItsSoundCannotPlay() throws Exception {
        // the sound is on, and the phone's player has nothing to play it with
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        OldMissionActivity.setMission("7", "Il video del brand");
        OldMissionActivity activity = Robolectric.buildActivity(OldMissionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.mission_view).getVisibility() == View.VISIBLE);
        ((LinearLayout) activity.findViewById(R.id.mission_forms)).getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.mission_footer).getVisibility() == View.VISIBLE);
        ((Button) activity.findViewById(R.id.mission_assign_lovies)).performClick();
        // The credit still goes through even though the sound cannot play, so currentStep returns
        // to 0.
        waitFor(() -> OldMissionActivity.currentStep == 0);
    }

    @Test
    public void aLegacyMissionNeedingASocialSendsItBackToTheMissionsTab() throws Exception {
        OldMissionActivity.setMission("8", "Segui su Instagram");
        OldMissionActivity activity = Robolectric.buildActivity(OldMissionActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.mission_view).getVisibility() == View.VISIBLE);
        ((LinearLayout) activity.findViewById(R.id.mission_forms)).getChildAt(0).performClick();
        // Mission 8's first element opens an alert asking the user to connect a social account.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        // The positive button finishes the screen with RESULT_OK and connectSocial set to
        // instagram.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("instagram", shadowOf(activity).getResultIntent().getStringExtra("connectSocial"));
    }

    @Test
    public void aMissingMissionsAlertClosesTheScreenWithItsOk() throws Exception {
        // Prog 99 has no mission on the backend, and the screen shows the not-found message.
        MissionActivity.setProgId("99");
        MissionActivity.setMissionTitle("", "Missione");
        MissionActivity activity = Robolectric.buildActivity(MissionActivity.class).setup().get();
        waitFor(() -> "Missione non trovata".equals(shownMessage()));
        // The alert's button reads OK, and tapping it finishes the screen.
        Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void aServerErrorWithoutAMessageShowsAnAlert() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        byte[] page = "<html><body>Internal Server Error</body></html>".getBytes();
        // A status 500 whose body is an HTML page carries no message to show. handleError still
        // returns true, and the alert falls back to a general invalid-request text.
        assertTrue(new NetworkDialogUtils(host).handleError(new ServerError(new NetworkResponse(500, page, false, 0, Collections.emptyList()))));
        assertEquals("Richiesta non valida", shownMessage());
    }

    @Test
    public void aLegacyMissionLeftWhileItsStepLoadsLoadsItOnReturn() throws Exception {
        // Each backend answer is held for 1.5 s, so the screen is paused and stopped while its
        // step is still loading.
        backend.delayMillis = 1500;
        OldMissionActivity.setMission("7", "Il video del brand");
        ActivityController<OldMissionActivity> controller = Robolectric.buildActivity(OldMissionActivity.class).setup();
        controller.pause().stop();
        controller.restart().resume();
        waitFor(() -> controller.get().findViewById(R.id.mission_view).getVisibility() == View.VISIBLE);
        // After the return the step is shown and no progress indicator is left showing.
        assertFalse(progressShown());
    }

    /** Studio Vela's page, which the user does not love yet, with its two missions listed. */
    private ActionPageActivity studioVela() throws Exception {
        // A copy of the backend's second action page is reset so that no one loves it and the user
        // may love it. It is then parsed and given to the activity through its static setter.
        JsonObject page = backend.area("missions").getAsJsonArray("actionPages").get(1).getAsJsonObject().deepCopy();
        page.addProperty("lovers", 0);
        page.addProperty("isLoved", false);
        page.addProperty("canLove", true);
        page.addProperty("canCanc", false);
        ActionPageActivity.setPageData(JsonParser.parseActionPage(page.toString()), null, null);
        ActionPageActivity activity = Robolectric.buildActivity(ActionPageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The page's two missions reach the list from the backend after setup.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void anActionPageListsItsMissionsAndTheUserBecomesALover() throws Exception {
        ActionPageActivity activity = studioVela();
        View became = activity.findViewById(R.id.actionpage_button_became);
        assertEquals(View.VISIBLE, became.getVisibility());
        // Becoming a lover hides the button and adds id 1, the same user id as in the balance
        // movements, as the page's first lover on the backend.
        became.performClick();
        waitFor(() -> became.getVisibility() == View.GONE);
        assertEquals("1", backend.area("missions").getAsJsonArray("actionPages").get(1).getAsJsonObject()
                .getAsJsonArray("lovers").get(0).getAsString());
    }

    @Test
    public void anActionPageWithItsFlagsNotAllSetHasNoStatus() {
        // A new page with only completed set to false reports no status.
        ActionPage page = new ActionPage();
        page.setCompleted(false);
        assertFalse(page.hasAnyStatus());
    }

    @Test
    public void aUserNotKnownYetConfirmsBeforeBecomingALover() throws Exception {
        // no stored user, and the user's details come back unreadable
        prefs.setParameter("jsonUser", "0");
        user().remove("rank");
        ActionPageActivity activity = studioVela();
        View became = activity.findViewById(R.id.actionpage_button_became);
        // Without a known user, the tap first shows a confirmation alert, and its positive button
        // goes on to love the page.
        became.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> became.getVisibility() == View.GONE);
        assertEquals("1", backend.area("missions").getAsJsonArray("actionPages").get(1).getAsJsonObject()
                .getAsJsonArray("lovers").get(0).getAsString());
    }

    @Test
    public void theLegacyMissionOpenedFromAnActionPageLoadsItsFirstStep() throws Exception {
        ActionPageActivity page = studioVela();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        layout(list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_card);
        // The first card of the page is a legacy mission. Its started intent builds
        // OldMissionActivity, which must load and show its first step.
        card.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        OldMissionActivity mission = Robolectric.buildActivity(OldMissionActivity.class, started).setup().get();
        waitFor(() -> mission.findViewById(R.id.mission_view).getVisibility() == View.VISIBLE);
        assertTrue(texts(mission.findViewById(R.id.mission_view)).contains("Premi Inizia per cominciare la missione."));
    }

    @Test
    public void theWebPageShowsItsUrlAndItsConfirmClosesIt() {
        // The url extra is the page to load, and the title extra becomes the action bar title.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "http://127.0.0.1:8089/help").putExtra("title", "Aiuto");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The web view is taken as the first child of the content view.
        WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8089/help", shadowOf(web).getLastLoadedUrl());
        assertEquals("Aiuto", activity.getSupportActionBar().getTitle().toString());

        // Calling confirmResponse directly acts as the page's script would. It finishes the screen
        // with RESULT_OK.
        new ConfirmBridge(activity).confirmResponse("saldo");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theVideoPageLoadsTheEmbedOfItsVideo() {
        Intent intent = new Intent(app, YoutubeVideoActivity.class).putExtra("videoCode", "M7lc1UVf-VE");
        YoutubeVideoActivity activity = Robolectric.buildActivity(YoutubeVideoActivity.class, intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The video code from the intent is placed into the embed URL that the web view loads.
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = PlayServices.MapFragment.class)
    public void theMapMarksTheUsersPosition() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Phone.locate sets the device position as latitude then longitude, and the marker must
        // carry those same values.
        Phone.locate("45.4642,9.19");
        GeneralMapActivity activity = Robolectric.buildActivity(GeneralMapActivity.class).setup().get();
        StringBuilder map = new StringBuilder();
        PlayServices.maps(activity, map);
        assertTrue(map.toString(), map.toString().contains("(map: marker \"Mia posizione\" at 45.4642,9.19)"));
    }

    @Test
    @Config(shadows = PlayServices.MapFragment.class)
    public void withoutAPositionTheMapAsksToTurnOnTheGps() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JsonArray strings = backend.area("start").getAsJsonArray("short");
        for (JsonElement text : strings) {
            // Short string 350 is blanked in the backend's list, and that list is then stored and
            // reloaded. The GPS alert must still show its full text.
            if (text.getAsJsonObject().get("prog").getAsInt() == 350) text.getAsJsonObject().addProperty("testo", "");
        }
        prefs.setParameter("jsonStrings", strings.toString());
        new StringsInitializer(app, true).initializeShortStrings();
        GeneralMapActivity activity = Robolectric.buildActivity(GeneralMapActivity.class).setup().get();
        waitFor(() -> "Attiva la localizzazione (GPS) per continuare.".equals(shownMessage()));
        // Cancel is the negative button of the prompt the screen itself showed.
        AlertDialog gps = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Annulla", gps.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // a later prompt answers before its own buttons are tapped, not with this one's Settings tap
        NetworkDialogUtils dialogs = new NetworkDialogUtils(activity);
        // A second prompt comes from a new NetworkDialogUtils, and tapping its positive button
        // starts an activity.
        dialogs.promptEnableGps();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        // Read after that tap, this later prompt's return value is false.
        assertFalse(dialogs.promptEnableGps());
    }
}

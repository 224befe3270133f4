/*
 * Shows badge progress for one required type. onCreate reads requiredType and an optional badge id
 * from the intent extras, builds the helpers and the toolbar, then subscribes to BadgeViewModel.
 * Each overview it emits is bound into a completed/total label, a progress bar and a RecyclerView
 * of badge groups, and when a badge id was passed, the matching badge is looked up in those groups
 * and its detail dialog opens at once. Volley errors go first to NetworkDialogUtils.handleError
 * and, if it does not handle them, to a retry dialog that reloads the same type or finishes the
 * activity, as the load-error flag also does.
 */
package air.lovby.activities;

import air.lovby.R;
import air.lovby.adapter.BadgeGroupAdapter;
import air.lovby.binding.BadgeDialogBaseBinding;
import air.lovby.binding.BadgesScreenBaseBinding;
import air.lovby.model.Badge;
import air.lovby.model.BadgeGroup;
import air.lovby.model.BadgeOverview;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.viewmodel.BadgeViewModel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.List;

public class BadgesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

   private Context context;

   private BadgesScreenBaseBinding binding;

   private BadgeGroupAdapter adapter;

   private BadgeViewModel viewModel;

   private NetworkDialogUtils dialogs;

   private RequestQueue requestQueue;

   /**
    * Used both as the toolbar title and as the key passed to loadBadge; stays null when the intent
    * has no extras.
    */
   private String requiredType;

   private Boolean active = true;

   /**
    * Empty means no badge dialog is opened on load.
    */
   private String badgeId = "";

   private void initState(){

      context = this;

      dialogs = new NetworkDialogUtils(this);

      // The queue is handed to showRetryDialog.
      requestQueue = Volley.newRequestQueue(context);
   }

   private void setupToolbar(){

      Toolbar toolbar = binding.activityBar.toolbar;

      setSupportActionBar(toolbar);

      if (getSupportActionBar() != null) {

         getSupportActionBar().setDisplayShowTitleEnabled(false);

         getSupportActionBar().setDisplayHomeAsUpEnabled(true);

         getSupportActionBar().setDisplayShowHomeEnabled(true);

         getSupportActionBar().setTitle(requiredType);

         getSupportActionBar().setDisplayShowTitleEnabled(true);

         toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
      }
   }

   @Override
   public void onRefresh() {

      // al refresh della pagina recupero di nuovo i dati attraverso la viewmodel
      viewModel.loadBadge(requiredType);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      binding = DataBindingUtil.setContentView(this, R.layout.activity_badges);

      Bundle extras = getIntent().getExtras();

      // Without extras, requiredType stays null and badgeId stays empty.
      if (extras != null) {

         requiredType = extras.getString("requiredType");

         if(extras.containsKey("id")) {

            badgeId = extras.getString("id");
         }
      }

      // initState must run first because setupToolbar reads context, and the view model must exist
      // before observeData subscribes to it.
      initState();

      setupToolbar();

      viewModel = ViewModelProviders.of(this).get(BadgeViewModel.class);

      observeData();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      int id = item.getItemId();

      if (id == android.R.id.home){

         onBackPressed();
      }

      return super.onOptionsItemSelected(item);
   }

   public void observeData(){

      // osservo la chiamata al server per recuperare i dati relativi ai badges
      viewModel.loadBadge(requiredType).observe(this, overview -> {

         if (active) {

            bindSummary(overview);
         }
      });

      // osservo l'errore restituito dalla viewmodel
      viewModel.getErrors().observe(this, this::handleError);

      // osservo il parametro retry impostato quando si verifica un errore di connessione
      viewModel.getLoadError().observe(this, status -> {

         // Only a true flag opens the dialog; false is ignored.
         if (status) {

            showErrorDialog();
         }
      });
   }

   public void showErrorDialog(){

      // The positive action reloads the same type, the negative one closes the screen.
      dialogs.showRetryDialog(requestQueue, (dialog, which) -> viewModel.loadBadge(requiredType), (dialog, which) -> finish());
   }

   private void bindSummary(BadgeOverview overview) {

      // The viewer replaces the loader once data has arrived.
      binding.contentBadges.viewer.setVisibility(View.VISIBLE);

      binding.contentBadges.loader.setVisibility(View.GONE);

      // The label reads completed over total, for example 3 of 10 badges gives "3/10".
      String lineText = overview.getCompleted() + "/" + overview.getTotal();

      binding.contentBadges.total.setText(lineText);

      binding.contentBadges.progress.setProgress(overview.getPercentCompleted());

      RecyclerView recyclerView = binding.contentBadges.recycler;

      // A new adapter is built for every emitted overview, so a reload replaces the whole list.
      adapter = new BadgeGroupAdapter(overview.getBadges(), context);

      recyclerView.setLayoutManager(new LinearLayoutManager(context));

      recyclerView.setAdapter(adapter);

      recyclerView.setNestedScrollingEnabled(false);

      recyclerView.setFocusable(false);

      // se e' stato passato l'id di un badge lo cerco in modo da aprire subito la dialog legata ad esso
      if(!badgeId.equals("")) {

         // badgeId is never cleared, so every later overview, such as after a refresh, opens the
         // same dialog again.
         findBadge(overview.getBadges());
      }
   }

   /**
    * Scans every group's levels for the first badge whose id equals badgeId; the inner break stops
    * the level loop and the check after it stops the group loop, and no match opens nothing.
    */
   public void findBadge(List<BadgeGroup> groups){

      Badge selectedBadge = null;

      for(int n = 0; n < groups.size(); n++) {

         List<Badge> badges = groups.get(n).getLevels();

         for(int j = 0; j < badges.size(); j++) {

            if(badges.get(j).getId().equals(badgeId)) {

               selectedBadge = badges.get(j);

               break;
            }
         }

         // se ho trovato il badge interrompo il ciclo dei gruppi
         if(selectedBadge != null) {

            break;
         }
      }

      // una volta trovato il badge apro la dialog
      if(selectedBadge != null){

         showBadgeDialog(selectedBadge);
      }
   }

   public void showBadgeDialog(Badge selectedBadge){

      Dialog badgeDialog = new Dialog(context);

      // The title feature must be requested before setContentView, as Android forbids it once
      // content is added.
      badgeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

      BadgeDialogBaseBinding dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.badge_dialog, null, false);

      badgeDialog.setContentView(dialogBinding.getRoot());

      Window window = badgeDialog.getWindow();

      if (window != null) {

         // Setting the layout after the content makes the dialog take the full screen width.
         window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      }

      // carico tutti i valori all'interno del dialog (nome, livello, descrizione, data assegnazione (opzionale), barra di progresso
      RequestCreator picasso = Picasso.get().load(selectedBadge.getBigImage());
      picasso.placeholder(R.drawable.noimg);
      picasso.error(R.drawable.noimg);
      // Skips the memory cache so a changed badge image is not served from memory.
      picasso.memoryPolicy(com.squareup.picasso.MemoryPolicy.NO_CACHE);
      picasso.into(dialogBinding.dialogBadgeImage);

      dialogBinding.dialogBadgeName.setText(selectedBadge.getName());
      dialogBinding.dialogBadgeLevel.setText(selectedBadge.getLevel());
      dialogBinding.dialogBadgeRequirements.setText(selectedBadge.getRequirements());
      dialogBinding.dialogDescription.setText(NetworkDialogUtils.toSpanned(selectedBadge.getDescription()));

      // Only completed badges show the footer with status note and award date.
      if(selectedBadge.getCompleted()) {

         dialogBinding.dialogFooter.setVisibility(View.VISIBLE);
         dialogBinding.dialogBadgeNote.setText(NetworkDialogUtils.toSpanned(selectedBadge.getBadgeStatus()));
         dialogBinding.dialogDate.setText(selectedBadge.getBadgeDate());

      } else{

         dialogBinding.dialogFooter.setVisibility(View.GONE);
      }

      // Progress below 100 is drawn as a bar tinted with the badge's colour, for example step 40
      // fills 40 of the bar; at 100 or more the bar and step description are hidden.
      if(selectedBadge.getStep() < 100) {

         dialogBinding.dialogBadgeProgress.setProgress(selectedBadge.getStep());

         dialogBinding.dialogBadgeProgress.getProgressDrawable().setColorFilter(Color.parseColor(selectedBadge.getColor()), PorterDuff.Mode.MULTIPLY);

         dialogBinding.dialogBadgeProgress.setVisibility(View.VISIBLE);

         dialogBinding.dialogBadgeStepDescription.setText(NetworkDialogUtils.toSpanned(selectedBadge.getStepDescription()));

      } else{

         dialogBinding.dialogBadgeProgress.setVisibility(View.GONE);
         dialogBinding.dialogBadgeStepDescription.setVisibility(View.GONE);
      }

      badgeDialog.show();
   }

   public void handleError(VolleyError volleyError){

      // When NetworkDialogUtils does not handle the error itself, the retry dialog is offered
      // instead.
      if (!dialogs.handleError(volleyError)){

         showErrorDialog();
      }
   }
}

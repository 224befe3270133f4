package air.lovby.activities;

import air.lovby.R;
import air.lovby.binding.ApprovalBaseBinding;
import air.lovby.binding.ApprovalFailuresDialogBaseBinding;
import air.lovby.model.Movement;
import air.lovby.model.MovementResult;
import air.lovby.model.MovementStep;
import air.lovby.model.ShortTextItem;
import air.lovby.model.StepResult;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.tracking.CrashReporter;
import air.lovby.utils.AppUtils;
import air.lovby.utils.NetworkDialogUtils;
import air.lovby.viewmodel.ApprovementViewModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Walks a movement's steps one at a time, collecting an ok, fail or dunno answer for each; after
 * the last step all answers are sent in one update, and the movement is reloaded on success.
 */
public class ApprovementsActivity extends AppCompatActivity {

    private MovementResult answerList;

    private StringsInitializer stringResolver;

    private List<StepResult> answers;

    private Movement movementDetail;

    private Context context;

    private NetworkDialogUtils dialogs;

    private ApprovalBaseBinding binding;

    private ApprovementViewModel viewModel;

    private Observer<Boolean> saveObserver;

    private CrashReporter errorLogger;

    private String title = "";
    private String description = "";

    /**
     * 1-based index of the shown step, from 1 to getCountSteps(); list lookups use currentStep-1.
     */
    private int currentStep = 1;

    private int movementId;

    private int lastScrollY;

    /**
     * Base for ids of generated body views; each body draw multiplies it by the step number, then
     * adds one per body item.
     */
    private int viewIdBase = 100;

    private void initState(){

        context = this;

        dialogs = new NetworkDialogUtils(this);

        stringResolver = new StringsInitializer(this);

        new ParameterRepository(getApplication());

        errorLogger = new CrashReporter(this);

        answerList = new MovementResult();

        answers = new ArrayList<>();
    }

    private void setupToolbar(){

        Toolbar toolbar = binding.activityBar.toolbar;

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayShowTitleEnabled(false);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(title);

            getSupportActionBar().setDisplayShowTitleEnabled(true);

            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    private void nextStep(){

        // Below the last step this just advances. On the last step the answers are attached, the
        // counter goes back to 1 and everything is submitted together; with 3 steps, answering
        // step 3 triggers the submit.
        if(currentStep < movementDetail.getCountSteps()){

            currentStep++;

            showStep();

        } else{

            answerList.setSteps(answers);

            currentStep = 1;

            submitAnswers();
        }
    }

    private void submitAnswers(){

        // This progress is hidden again by the observers in observeData, on both the reload path
        // and the error paths.
        AppUtils.showProgress(context, "", stringResolver.getShortString(650));

        viewModel.saveMovement(answerList).observe(this, saveObserver);
    }

    private void observeData(){

        // osservo il movimento per l'inserimento delle informazioni sullo stesso
        viewModel.getMovement(movementId).observe(this, movement -> {

            movementDetail = movement;

            AppUtils.hideProgress();

            // A movement with no steps has nothing to answer, so every section is hidden and the
            // alert's button leaves the screen.
            if(movementDetail.getCountSteps() == 0) {

                binding.actionsContent.setVisibility(View.GONE);
                binding.descriptionContent.setVisibility(View.GONE);
                binding.stepDotContent.setVisibility(View.GONE);
                binding.approvalContent.setVisibility(View.GONE);
                binding.headerContent.setVisibility(View.GONE);

                dialogs.showAlert(NetworkDialogUtils.toSpanned(stringResolver.getShortString(957)).toString(), NetworkDialogUtils.toSpanned(stringResolver.getShortString(958)).toString(), 0, (dialog, which) -> onBackPressed(), false);

            } else{

                // The ids are copied onto the result before the first step, so the submitted
                // update refers to this movement and list.
                answerList.setMovementId(movementDetail.getMovementId());
                answerList.setListId(movementDetail.getListId());

                binding.contentScroll.fullScroll(View.FOCUS_UP);

                showStep();
            }
        });

        // osservo il flag del viewmodel in modo da impostare la pagina in modalita errore
        viewModel.getError().observe(this, flag -> {

            // Only a true flag puts the page in error mode.
            if(flag) {

                AppUtils.hideProgress();

                showExitDialog();
            }
        });

        // osservo l'errore restituito dalla viewmodel
        viewModel.getErrorResponse().observe(this, result -> {

            AppUtils.hideProgress();

            showExitDialog();
        });

        // osservo il risultato dell'aggiornamento del movimento (registered by submitAnswers, whose
        // saveMovement call is the one that posts)
        saveObserver = flag -> {

            // After an update, successful or not, the collected answers are dropped, so the
            // reloaded movement starts from an empty result.
            answerList = new MovementResult();
            answers = new ArrayList<>();

            if(flag) {

                // in caso di esito positivo ricarico il movimento
                viewModel.getMovement(movementId);
            } else {

                AppUtils.hideProgress();

                showExitDialog();
            }
        };
    }

    private void showStep(){

        binding.mainContent.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            binding.contentScroll.fullScroll(1);
        }

        // metto visibile il layout che mostra le icone positive, negative e dubbio per creare la risposta al singolo passo
        binding.descriptionContent.setVisibility(View.GONE);
        // Clearing the doubt text on every step also runs the watcher, which disables the send
        // button again.
        binding.idontknowDescription.setText("");
        binding.actionsContent.setVisibility(View.VISIBLE);

        // On the second of five steps this shows the step label followed by "2/5".
        String step = stringResolver.getShortString(964) + " " + currentStep + "/" + movementDetail.getCountSteps();

        binding.currentStepText.setText(step);

        binding.userNameLabel.setText(stringResolver.getShortString(145));
        binding.dateLabel.setText(stringResolver.getShortString(133));

        binding.yesButton.setText(stringResolver.getShortString(550));
        binding.noButton.setText(stringResolver.getShortString(551));
        binding.idkButton.setText(stringResolver.getShortString(952));

        binding.sendDescriptionButton.setText(stringResolver.getShortString(172));
        binding.cancelDescriptionButton.setText(stringResolver.getShortString(350));
        binding.idontknowLabel.setText(stringResolver.getShortString(954));

        binding.userNameText.setText(movementDetail.getUser());
        binding.dateText.setText(movementDetail.getMovementDate());

        // get current scroll y position and compare it to last updated scroll position to show or hide the fab
        binding.contentScroll.getViewTreeObserver().addOnScrollChangedListener(() -> {

            Handler handler = new Handler();

            // wait a little bit (10 milliseconds), then get scroll y position
            handler.postDelayed(() -> {

                // lastScrollY is updated right after posting, so this sees whether the position
                // moved during the 10 ms; an unchanged value means scrolling has stopped.
                if(binding.contentScroll.getScrollY() == lastScrollY){

                    binding.floatingActionButton.show();

                } else{

                    binding.floatingActionButton.hide();
                }
            }, 10);

            lastScrollY = binding.contentScroll.getScrollY();
        });

        // controllo se c'e' la descrizione del movimento, se c'e' mostro il fab per aprire la dialog
        if(description.equals("")){

            binding.floatingActionButton.setVisibility(View.GONE);

        } else{

            binding.floatingActionButton.setVisibility(View.VISIBLE);
        }

        // imposto l'azione di click sul fab, che quando premuto mostra la dialog con il contenuto della descrizione
        binding.floatingActionButton.setOnClickListener(view -> dialogs.showAlert("", NetworkDialogUtils.toSpanned(description).toString()));

        // listener sul cambiamento del testo della descrizione del dubbio
        binding.idontknowDescription.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // aggiorno il contatore in tempo reale e controllo se il numero di caratteri e' sufficiente rispetto al totale
                int remaining = 10 - s.length();

                // Clamped so longer text never shows a negative count: 7 characters show 3, 12
                // show 0.
                if(remaining < 0){

                    remaining = 0;
                }

                String counter = remaining + " " + stringResolver.getShortString(955);

                binding.charactersCounterLabel.setText(counter);

                // Sending needs at least 10 characters, the same threshold the counter counts down
                // to.
                if(s.length() < 10){

                    binding.sendDescriptionButton.setEnabled(false);

                } else{

                    binding.sendDescriptionButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        // imposto i dots e ricreo i bottoni
        drawStepDots();
        // Both calls index the step list with currentStep-1, so currentStep must already point at
        // the step being shown.
        drawContentBody();
        bindButtons();
    }

    private void bindButtons(){

        binding.yesButton.setOnClickListener(v -> {

            // salvo la risposta positiva aggiungendola alle possibili risposte del singolo step
            StepResult result = new StepResult();
            result.setOutcome("ok");
            // Steps are kept in list order, so step currentStep sits at index currentStep-1.
            result.setStepId(movementDetail.getSteps().get(currentStep-1).getId());
            answers.add(result);

            // The overall outcome ranks dunno over fail over ok. An ok answer sets it only when no
            // earlier step recorded something worse.
            if(answerList.getOutcome() == null || (!answerList.getOutcome().equals("dunno") && !answerList.getOutcome().equals("fail"))) {

                answerList.setOutcome("ok");
            }

            // richiamo la funzione che mi permette di passare allo step successivo
            nextStep();
        });

        binding.noButton.setOnClickListener(v -> showFailureDialog());

        binding.idkButton.setOnClickListener(v -> {

            // mostro il layout che permette di inserire la risposta se non associato a nessun tipo di errore
            binding.descriptionContent.setVisibility(View.VISIBLE);
            binding.actionsContent.setVisibility(View.GONE);
        });

        binding.cancelDescriptionButton.setOnClickListener(v -> {

            // annullo la descrizione ritornando all'inserimento della risposta
            binding.idontknowDescription.setText("");
            binding.descriptionContent.setVisibility(View.GONE);
            binding.actionsContent.setVisibility(View.VISIBLE);
            // Send stays disabled until the watcher sees ten characters again.
            binding.sendDescriptionButton.setEnabled(false);
        });

        binding.sendDescriptionButton.setOnClickListener(v -> {

            // salvo la risposta dubbio o non presa visione aggiungendola nella lista delle possibili risposte al movimento
            StepResult result = new StepResult();
            result.setOutcome("dunno");
            result.setStepId(movementDetail.getSteps().get(currentStep-1).getId());
            result.setDescription(String.valueOf(binding.idontknowDescription.getText()));
            answers.add(result);

            // dunno ranks highest, so it overwrites any earlier ok or fail.
            answerList.setOutcome("dunno");

            // richiamo la funzione che mi permette di passare allo step successivo
            nextStep();
        });
    }

    private void drawContentBody(){

        // rimuovo il body se esiste
        if(binding.approvalContent.getChildCount() > 0 ){

            binding.approvalContent.removeAllViews();
        }

        // carico lo step corrente (contiene il json da renderizzare)
        MovementStep step = movementDetail.getSteps().get(currentStep-1);

        try {

            // renderizzo il contenuto del movimento, codice html per la formattazione del testo
            JSONArray body = new JSONArray(step.getJsonDescription());

            // imposto il viewid base in modo da averlo variabile
            viewIdBase = viewIdBase * currentStep;

            for(int n = 0; n < body.length(); n++) {

                JSONObject object = body.getJSONObject(n);

                String type = object.getString("type");

                // An unknown type keeps -1 and draws nothing, but it still uses up an id below.
                int index = -1;

                // impostiamo i vari indici
                switch (type) {

                    case "mail":

                        index = 0;

                        break;

                    case "link":

                        index = 1;

                        break;

                    case "code":

                        index = 2;

                        break;

                    case "text":

                        index = 3;

                        break;

                    case "img":

                        index = 4;

                        break;
                }

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // renderizzo il testo formattato (mail, link, codice, testo)
                if(index == 0 || index == 1 || index == 2 || index == 3){

                    TextView label = new TextView(context);

                    // The value is rendered as HTML, and LinkMovementMethod makes its links
                    // clickable.
                    label.setText(NetworkDialogUtils.toSpanned(object.getString("value")));
                    label.setGravity(Gravity.CENTER);
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    label.setTypeface(ResourcesCompat.getFont(context, R.font.lato));
                    label.setMovementMethod(LinkMovementMethod.getInstance());
                    label.setId(viewIdBase);

                    binding.approvalContent.addView(label, param);

                    // renderizzo un'immagine, che al click si apre a schermo intero
                } else if(index == 4){

                    // Images get extra spacing: 20 px above and 40 px below.
                    param.setMargins(0, 20, 0, 40);

                    ImageView image = new ImageView(context);

                    image.setAdjustViewBounds(true);

                    RequestCreator picasso = Picasso.get().load(object.getString("value"));
                    picasso.placeholder(R.drawable.noimg);
                    picasso.error(R.drawable.noimg);
                    picasso.memoryPolicy(MemoryPolicy.NO_CACHE);
                    picasso.networkPolicy(NetworkPolicy.NO_CACHE);
                    picasso.into(image);

                    binding.approvalContent.addView(image, param);

                    image.setOnClickListener(v -> {

                        Intent intent = new Intent(context, FullScreenImageViewerActivity.class);

                        // The drawable is read at click time and handed over through a static
                        // setter rather than the Intent. If loading hasn't finished, it is
                        // whatever the view shows then.
                        FullScreenImageViewerActivity.setImage(image.getDrawable());

                        startActivity(intent);
                    });
                }

                // Incremented for every item, whether or not it was drawn.
                viewIdBase++;
            }

        } catch (JSONException e) {

            // A malformed entry, such as one without "type", stops drawing there. Items added
            // before it stay on screen, and the error is only reported.
            errorLogger.reportException("Errore costruzione corpo movimento di approvazione: ApprovementActivity.drawContentBody", e);
        }
    }

    private void drawStepDots(){

        // rimuovo tutti i vecchi elementi presenti all'interno dell'apposito contenitore
        if(binding.stepDotContent.getChildCount() > 0){

            binding.stepDotContent.removeAllViews();
        }

        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // creo un pallino per ogni fase, evidenziando quella corrente
        for(int n = 0; n < movementDetail.getCountSteps(); n++) {

            ImageView dot = new ImageView(this);

            imgParam.setMarginEnd(20);
            imgParam.setMarginStart(20);

            dot.setLayoutParams(imgParam);

            RequestCreator picasso = Picasso.get().load(R.drawable.step_dot);

            picasso.placeholder(R.drawable.noimg);
            picasso.error(R.drawable.noimg);
            picasso.into(dot);

            // n is 0-based while currentStep starts at 1.
            if(n == (currentStep-1)){

                dot.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

            } else{

                dot.setColorFilter(ContextCompat.getColor(context, R.color.disabled_grey), PorterDuff.Mode.MULTIPLY);
            }

            binding.stepDotContent.addView(dot, imgParam);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_approvements);

        // recupero i parametri necessari ad inizializzare il movimento
        Bundle extras = getIntent().getExtras();

        if(extras != null){

            if (extras.containsKey("movementId")) {

                // title and description are read only when movementId is present; otherwise they
                // keep their empty defaults and movementId stays 0.
                movementId = extras.getInt("movementId");

                title = extras.getString("title");
                description = extras.getString("description");
            }
        }

        // binding must exist and initState must set context before setupToolbar uses them;
        // viewModel must be created before observeData.
        initState();

        setupToolbar();

        // richiamo la viewmodel in modo da associare la lifecycle e ottenere l'oggetto movimento una volta terminata la chiamata ws
        viewModel = ViewModelProviders.of(this).get(ApprovementViewModel.class);

        // osservo il movimento
        observeData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public void showFailureDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);

        ApprovalFailuresDialogBaseBinding dialogBinding = DataBindingUtil.inflate(inflater, R.layout.approvement_failures_dialog, null, false);

        dialogBinding.dialogTitle.setText(stringResolver.getShortString(953));
        dialogBinding.buttonCancel.setText(stringResolver.getShortString(350));
        dialogBinding.buttonConfirm.setText(stringResolver.getShortString(160));

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The reasons come from the current step, with one checkbox per reason in list order.
        for (int n = 0; n < movementDetail.getSteps().get(currentStep-1).getFailReasons().size(); n++) {

            ShortTextItem fail = movementDetail.getSteps().get(currentStep-1).getFailReasons().get(n);

            CheckBox checkbox = new CheckBox(context);

            checkbox.setText(fail.getShortText());
            checkbox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            checkbox.setLayoutParams(param);

            dialogBinding.failuresContent.addView(checkbox);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        builder.setTitle(null);
        builder.setView(dialogBinding.getRoot());
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        AlertDialog dialog = builder.create();

        dialog.show();

        dialogBinding.buttonCancel.setOnClickListener(view -> dialog.dismiss());

        dialogBinding.buttonConfirm.setOnClickListener(view -> {

            // salvo la risposta negativa aggiungendola alle possibili risposte del singolo step
            StepResult result = new StepResult();
            result.setOutcome("fail");
            result.setStepId(movementDetail.getSteps().get(currentStep-1).getId());

            // recupero tutti i motivi di errore flaggati, utilizzandoli per salvare il risultato e la response successiva
            int childCount = dialogBinding.failuresContent.getChildCount();

            List<Integer> failuresId = new ArrayList<>();

            // Checkbox n maps to fail reason n, so failuresContent must hold only these
            // checkboxes, in the order of getFailReasons().
            for (int n = 0; n < childCount; n++) {

                View v = dialogBinding.failuresContent.getChildAt(n);

                if (v instanceof CheckBox) {

                    CheckBox checkbox = (CheckBox) v;

                    // se il checkbox e' stato checkato aggiungo l'id del motivo di errore con lo stesso indice
                    if (checkbox.isChecked()) {

                        int id = movementDetail.getSteps().get(currentStep-1).getFailReasons().get(n).getId();

                        failuresId.add(id);
                    }
                }
            }

            // When nothing is checked the list is empty; confirming is not blocked.
            result.setFailReasons(failuresId);

            answers.add(result);

            // fail overrides ok but never an earlier dunno.
            if(answerList.getOutcome() == null || !answerList.getOutcome().equals("dunno")) {

                answerList.setOutcome("fail");
            }

            // richiamo la funzione che mi permette di passare allo step successivo
            nextStep();

            // When this was the last step, nextStep has already submitted before the dialog
            // closes.
            dialog.dismiss();
        });
    }

    public void showExitDialog(){

        // Retry reloads the movement; the other choice finishes the activity.
        dialogs.showRetryDialog(null, (dialog, which) -> viewModel.getMovement(movementId), (dialog, which) -> finish());
    }
}

/*
 * Lists the steps of a proof, each with instructions parsed from JSON, a text input or image
 * preview, a submit button and an optional/required label. ProofViewHolder.bind first resets the
 * row's instruction box and image preview, then builds instruction views, configures the input by
 * step type, and enables or disables controls from the adapter-wide status string and editable
 * flag. The submit button reports the row's binding and position to the optional
 * OnProofClickListener. Every bind also overwrites adapter fields (proofId, proofType, proofValue,
 * focusedInput) with the data of the row just bound.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.ProofBaseBinding;
import air.lovby.model.ApprovalField;
import air.lovby.model.ProofStep;
import air.lovby.model.StringsInitializer;
import air.lovby.utils.AppUtils;
import air.lovby.utils.JsonParser;
import air.lovby.utils.NetworkDialogUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.MemoryPolicy;

import java.util.List;

public class ProofsAdapter extends RecyclerView.Adapter<ProofsAdapter.ProofViewHolder> {

    private List<ProofStep> proofs;
    private Context context;
    private ProofsAdapter.OnProofClickListener clickListener;
    /**
     * Used only in the "Wait" status, where it decides whether required steps are locked.
     */
    private Boolean editable;
    /**
     * One status for the whole adapter, so every row follows the same branch of the status switch
     * in bind; a null status throws NullPointerException there.
     */
    private String status;
    private StringsInitializer strings;
    /**
     * This field and the three below are overwritten by each bind, so they hold the last bound
     * row, which after scrolling need not be the row the user acts on.
     */
    private TextView focusedInput;
    private int proofId;
    private String proofType;
    private String proofValue;

    public interface OnProofClickListener {
        void onProofClick(ProofBaseBinding binding, int position);
    }

    public ProofsAdapter(List<ProofStep> s, Boolean editable, String status, Context context, Activity activity) {

        this.proofs = s;
        this.context = context;
        this.editable = editable;
        this.status = status;
        this.strings = new StringsInitializer(context);
        NetworkDialogUtils networkDialogUtils = new NetworkDialogUtils(context);

    }

    public void setOnProofClickListener(ProofsAdapter.OnProofClickListener itemClickListener) {

        try {
            this.clickListener = itemClickListener;
        } catch (Exception e) {
            Crashlytics.logException(new Exception("Eccezione da verificare: Errore nell'assegnazione del ClickListener in ProofsAdapter - Messaggio: " + e.getMessage()));
        }

    }

    @Override
    public ProofViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToParent is false because RecyclerView adds the row itself.
        ProofBaseBinding proofBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.list_proof_item, parent, false);

        return new ProofViewHolder(proofBaseBinding);

    }

    @Override
    public void onBindViewHolder(ProofViewHolder holder, int position) {

        holder.bind(proofs.get(position), position);

    }

    @Override
    public int getItemCount() {
        return proofs.size();
    }

    public class ProofViewHolder extends RecyclerView.ViewHolder {

        private ProofBaseBinding binding;

        public ProofViewHolder (ProofBaseBinding binding) {

            super(binding.getRoot());

            this.binding = binding;

        }

        public void bind(ProofStep model, int position) {

            // Bind model to row layout
            binding.setProof(model);

            // Writes adapter-level fields rather than holder fields, so every holder shares them.
            proofId = model.getId();
            proofType = model.getType();
            proofValue = model.getPayload();
            focusedInput = binding.proofEditText;

            // Parse the detail fields
            List<ApprovalField> parsedDetails = JsonParser.parseProofDetails(model.getJsonContent());
            // Label and hint texts are set again on every bind from the shared string source.
            binding.payloadImageLabel.setText(strings.getShortString(780));
            binding.payloadCloseLabel.setText(strings.getShortString(781));
            binding.proofEditText.setHint(strings.getShortString(773));
            // A reused row still holds the previous step's instructions and stored image.
            binding.instructionsBox.removeAllViews();
            // The preview starts hidden on each bind; it becomes visible only through the "show
            // image" label set up for Image steps.
            binding.payloadImageLabel.setVisibility(View.GONE);
            binding.payloadImage.setVisibility(View.GONE);
            binding.payloadCloseLabel.setVisibility(View.GONE);

            // Inflate every field
            if (parsedDetails != null) {

                // One AppUtils is created per bind and used for all image fields of this step.
                AppUtils utils = new AppUtils(context);

                // Only "text" and "img" fields produce views; other types are skipped. A null
                // parse result adds nothing. Views are added to the emptied instructionsBox in list order.
                for (ApprovalField field : parsedDetails) {

                    // Check whether this is a text field
                    if (field.getType().equals("text")) {

                        TextView textDetail = new TextView(context);
                        textDetail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textDetail.setText(NetworkDialogUtils.toSpanned(field.getValue()));

                        binding.instructionsBox.addView(textDetail);

                    }

                    // Check whether this is an image field
                    if (field.getType().equals("img")) {

                        // The image URL is the result of resolveDensityName applied to the field
                        // value, not the raw value.
                        String photoURL = utils.resolveDensityName(field.getValue());

                        ImageView imageDetail = new ImageView(context);
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Vertical margins of 16 are in pixels, as LayoutParams margins always
                        // are.
                        linearParams.setMargins(0,16,0,16);
                        imageDetail.setLayoutParams(linearParams);
                        imageDetail.setAdjustViewBounds(true);
                        // With adjustViewBounds the height follows the image's aspect ratio inside
                        // the full-width, wrap-content bounds.
                        imageDetail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        RequestCreator requestCreator = Picasso.get().load(photoURL);
                        requestCreator.placeholder(R.drawable.noimg);
                        requestCreator.error(R.drawable.noimg);
                        // Caches are skipped in both memory and disk, so instruction images are
                        // fetched again on every bind.
                        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                        requestCreator.into(imageDetail);

                        binding.instructionsBox.addView(imageDetail);

                    }

                }

            }

            // Implement button click
            binding.submitButton.setOnClickListener(v -> {

                // The lambda captures this bind's binding and position; the listener receives the
                // binding so it can read the row's input.
                if (clickListener != null) {
                    clickListener.onProofClick(binding, position);
                }

            });

            // Sets title of button
            switch (model.getType()) {
                // Only the exact type "Image" gets the image layout; every other type, including a
                // different case, falls to the text-input default, and a null type throws
                // NullPointerException.
                case "Image": {

                    // Hide the text input
                    binding.proofEditText.setVisibility(View.GONE);

                    // An uploaded image is shown as a payload that is neither null nor empty.
                    if (model.getPayload() != null && !model.getPayload().equals("")) {

                        // Load image
                        RequestCreator requestCreator = Picasso.get().load(model.getPayload());
                        requestCreator.placeholder(R.drawable.progress_animation);
                        requestCreator.error(R.drawable.noimg);
                        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
                        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
                        requestCreator.into(binding.payloadImage);

                        // Button text differs depending on whether a payload already exists.
                        binding.submitButton.setText(strings.getShortString(772));

                        binding.payloadImageLabel.setVisibility(View.VISIBLE);
                        // Shows the preview and a close label; the close handler is installed each
                        // time the preview opens and simply restores the label-only state.
                        binding.payloadImageLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                binding.payloadImageLabel.setVisibility(View.GONE);
                                binding.payloadImage.setVisibility(View.VISIBLE);
                                binding.payloadCloseLabel.setVisibility(View.VISIBLE);

                                binding.payloadCloseLabel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        binding.payloadImageLabel.setVisibility(View.VISIBLE);
                                        binding.payloadImage.setVisibility(View.GONE);
                                        binding.payloadCloseLabel.setVisibility(View.GONE);

                                    }
                                });

                            }
                        });

                    } else {
                        // No payload yet: the image preview stays hidden and only the button text
                        // changes.
                        binding.submitButton.setText(strings.getShortString(665));
                    }

                    break;

                }

                default: {

                    // Show the text input
                    binding.proofEditText.setVisibility(View.VISIBLE);

                    // Same payload test as the Image branch picks the button text.
                    if (model.getPayload() != null && !model.getPayload().equals("")) {
                        binding.submitButton.setText(strings.getShortString(772));
                    } else {
                        binding.submitButton.setText(strings.getShortString(160));
                    }

                    // Set the existing comment
                    binding.proofEditText.setText(model.getPayload());

                }

            }

            // Check whether payload exists
            if (model.getPayload() != null && !model.getPayload().equals("")) {
                // The check mark follows the same non-empty payload test, for every step type.
                binding.checkView.setVisibility(View.VISIBLE);
            } else {
                binding.checkView.setVisibility(View.GONE);
            }

            // Set the optional label
            if (model.getOptional()) {
                // Both branches set the label, so a recycled row never keeps the previous step's
                // text.
                binding.optionalLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(791)));
            } else {
                binding.optionalLabel.setText(NetworkDialogUtils.toSpanned(strings.getShortString(792)));
            }

            // Status decides which controls accept input: "Wait", "Inquiry" and "Invalid" have
            // fixed rules, any other status enables the submit button.
            switch (status) {

                case "Wait": {

                    // Example: with editable true a required step is locked while an optional step
                    // stays usable; with editable false every step is enabled.
                    if (!model.getOptional() && editable) {
                        binding.submitButton.setEnabled(false);
                        binding.proofEditText.setEnabled(false);
                    } else {
                        binding.submitButton.setEnabled(true);
                        binding.proofEditText.setEnabled(true);
                    }

                    if (model.getOptional()) {
                        binding.optionalInfoText.setText(NetworkDialogUtils.toSpanned(strings.getLongString(775)));
                    } else {
                        binding.optionalInfoText.setText("");
                    }

                    break;

                }

                // Only optional steps stay usable here, and they alone get the optional info text.
                case "Inquiry": {

                    if (model.getOptional()) {
                        binding.submitButton.setEnabled(true);
                        binding.proofEditText.setEnabled(true);
                        binding.optionalInfoText.setText(NetworkDialogUtils.toSpanned(strings.getLongString(775)));
                    } else {
                        binding.submitButton.setEnabled(false);
                        binding.proofEditText.setEnabled(false);
                        binding.optionalInfoText.setText("");
                    }

                    break;

                }

                // Every step is locked, whether optional or not.
                case "Invalid": {

                    binding.submitButton.setEnabled(false);
                    binding.proofEditText.setEnabled(false);
                    binding.optionalInfoText.setText("");

                    break;

                }

                // Only the submit button's enabled state and the info text are set; the text
                // input's enabled state is not changed here.
                default: {

                    binding.submitButton.setEnabled(true);
                    binding.optionalInfoText.setText("");

                    break;

                }

            }

            // Applies setProof at once so the row is complete before it is measured.
            binding.executePendingBindings();

        }

    }

}

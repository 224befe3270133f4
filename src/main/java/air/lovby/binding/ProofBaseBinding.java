/*
 * Holds typed references to the views of a proof step screen, together with a bindable ProofStep
 * variable. The constructor stores the views once, and subclasses implement setProof to change the
 * bound variable and drive their binding pass.
 */
package air.lovby.binding;

import air.lovby.model.ProofStep;
import air.lovby.utils.AwsomeTextView;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ProofBaseBinding extends ViewDataBinding {

    @NonNull
    public final AwsomeTextView checkView;
    @NonNull
    public final LinearLayout instructionsBox;
    @NonNull
    public final TextView optionalInfoText;
    @NonNull
    public final TextView optionalLabel;
    @NonNull
    public final TextView payloadCloseLabel;
    @NonNull
    public final ImageView payloadImage;
    @NonNull
    public final TextView payloadImageLabel;
    @NonNull
    public final Button submitButton;
    @NonNull
    public final EditText proofEditText;
    @NonNull
    public final TextView proofTextView;

    /**
     * The bound ProofStep, which is protected so that outside callers change it only through
     * setProof.
     */
    @Bindable
    protected ProofStep proof;


    /**
     * The proofView argument is stored as proofTextView, and dividerLine gets no field. The order
     * is positional and must match the subclass call.
     */
    protected ProofBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AwsomeTextView checkView, View dividerLine, LinearLayout instructionsBox,
        TextView optionalInfoText, TextView optionalLabel, TextView payloadCloseLabel,
        ImageView payloadImage, TextView payloadImageLabel, Button submitButton,
        EditText proofEditText, TextView proofView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkView = checkView;
        this.instructionsBox = instructionsBox;
        this.optionalInfoText = optionalInfoText;
        this.optionalLabel = optionalLabel;
        this.payloadCloseLabel = payloadCloseLabel;
        this.payloadImage = payloadImage;
        this.payloadImageLabel = payloadImageLabel;
        this.submitButton = submitButton;
        this.proofEditText = proofEditText;
        this.proofTextView = proofView;
    }


    /**
     * Abstract, so each concrete binding decides how a new proof marks its state dirty.
     */
    public abstract void setProof(ProofStep proof);
}

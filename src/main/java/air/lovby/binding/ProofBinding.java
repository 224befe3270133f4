/*
 * Concrete binding for the proof step screen, with one binding expression: proofTextView shows the
 * title of the bound ProofStep. setProof sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings copies and clears the flags under the lock. If either bit was set, it reads the
 * title (null when no proof is bound) and writes it to the text view. The layout has no includes
 * and no observed fields.
 */
package air.lovby.binding;

import air.lovby.model.ProofStep;
import air.lovby.utils.AwsomeTextView;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ProofBinding extends ProofBaseBinding  {

    /**
     * Root ConstraintLayout from slot 0, kept privately because the base class has no field for
     * it.
     */
    private final ConstraintLayout mboundView0;

    private long dirtyFlags = -1L;

    private static final IncludedLayouts includeLayouts;

    private static final SparseIntArray viewIds;

    static {

        includeLayouts = null;

        // Slot 1 is absent because proofTextView carries an expression, so mapBindings finds it
        // through its binding tag rather than its id. The ids here fill slots 2 to 11.
        viewIds = new SparseIntArray();
        viewIds.put(air.lovby.R.id.proof_dividerLine, 2);
        viewIds.put(air.lovby.R.id.proof_instructions, 3);
        viewIds.put(air.lovby.R.id.proof_payload_image_label, 4);
        viewIds.put(air.lovby.R.id.proof_payload_image, 5);
        viewIds.put(air.lovby.R.id.proof_payload_close_label, 6);
        viewIds.put(air.lovby.R.id.proof_text, 7);
        viewIds.put(air.lovby.R.id.proof_submit, 8);
        viewIds.put(air.lovby.R.id.proof_check, 9);
        viewIds.put(air.lovby.R.id.proof_optional_label, 10);
        viewIds.put(air.lovby.R.id.proof_optional_info, 11);
    }

    public ProofBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includeLayouts, viewIds));
    }

    @Override
    public void setProof(ProofStep item) {
        // The field is written before the dirty bit is set, so the pass that follows reads the new
        // value.
        this.proof = item;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        // Property listeners hear of the change first, and then a rebind is scheduled to refresh
        // the text view.
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long currentDirtyFlags;
        synchronized (this) {
            // Copy-and-clear under the lock, so a setProof arriving during the pass sets its bit
            // for the next pass instead of being lost.
            currentDirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }

        String stringBindingSplit = null;
        ProofStep mProofValue = proof;

        // Mask 0x3 covers both the setProof bit and the invalidateAll bit. After construction the
        // flags are 2, and 2 & 3 = 2, so the text is written even while proof is still null,
        // giving null text.
        if ((currentDirtyFlags & 0x3L) != 0) {
            if (mProofValue != null) {
                // read proof.title
                stringBindingSplit = mProofValue.getTitle();
            }
        }
        if ((currentDirtyFlags & 0x3L) != 0) {
            // Runs under the same mask, so a pass with neither bit set leaves the view's current
            // text alone.
            TextViewBindingAdapter.setText(this.proofTextView, stringBindingSplit);
        }
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }

        return false;

    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Sets rather than ORs, replacing the initial -1 with 2 when the constructor calls
            // this.
            dirtyFlags = 2;
        }

        requestRebind();
    }

    private ProofBinding(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(
                bindingComponent,
                root,
                0,

                (AwsomeTextView) bindings[9], // checkView
                (View) bindings[2], // dividerLine
                (LinearLayout) bindings[3], // instructionsBox
                (TextView) bindings[11], // optionalInfoText
                (TextView) bindings[10], // optionalLabel
                (TextView) bindings[6], // payloadCloseLabel
                (ImageView) bindings[5], // payloadImage
                (TextView) bindings[4], // payloadImageLabel
                (Button) bindings[8], // submitButton
                (EditText) bindings[7], // proofEditText
                (TextView) bindings[1]);// proofView

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Cleared after mapping, because this view was found through its binding tag rather than
        // an id.
        this.proofTextView.setTag(null);
        setRootTag(root);

        invalidateAll();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are declared, so changes inside the ProofStep object itself do not
        // trigger a rebind; only setProof and invalidateAll do.
        return false;
    }
}

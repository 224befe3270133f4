/*
 * Holds the views of a proof screen for a concrete binding subclass: title, counter, subtitle,
 * date, state and privacy texts, a state icon, a recycler list, a support button and an included
 * collapsing app-bar binding. Turning a MissionDetail into view content is left to the subclass
 * through setProofData. This class only stores the views and links the included binding.
 */
package air.lovby.binding;

import android.view.View;

public abstract class AbstractProofBinding extends androidx.databinding.ViewDataBinding {

    public final air.lovby.binding.CollapsingAppbarBinding appbarBinding;
    public final android.widget.TextView proofTitleText;
    public final android.widget.TextView proofCounter;
    public final android.widget.TextView proofSubtitleText;
    public final android.widget.TextView proofDateText;
    public final android.widget.TextView proofDateLabel;
    public final android.widget.TextView proofLoviesLabel;
    public final android.widget.TextView proofPrivacyDisclaimer;
    public final androidx.recyclerview.widget.RecyclerView proofRecyclerView;
    public final android.widget.TextView proofState;
    public final air.lovby.utils.AwsomeTextView proofStateIcon;
    public final android.widget.Button proofSupport;
    /**
     * Protected slot for the mission data. Nothing in this class assigns it, so what it holds
     * depends on the subclass's setProofData.
     */
    protected air.lovby.model.MissionDetail proofData;

    protected AbstractProofBinding(Object _bindingComponent, View _root, int _localFieldCount
        , air.lovby.binding.CollapsingAppbarBinding appbarBinding
        , android.widget.ImageView imageView2
        , android.widget.LinearLayout parentLinearLayout
        , android.widget.TextView proofTitleText
        , android.widget.TextView proofCounter
        , android.widget.TextView proofSubtitleText
        , android.widget.TextView proofCriteriaText
        , android.widget.TextView proofDateText
        , android.widget.ProgressBar proofLoadingBar
        , android.widget.TextView proofDateLabel
        , android.widget.TextView proofLoviesLabel
        , android.widget.TextView proofPrivacyDisclaimer
        , android.view.View proofPrivacyDivider
        , androidx.recyclerview.widget.RecyclerView proofRecyclerView
        , androidx.constraintlayout.widget.ConstraintLayout proofScrollableConstraint
        , android.widget.TextView proofState
        , air.lovby.utils.AwsomeTextView proofStateIcon
        , android.widget.Button proofSupport
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appbarBinding = appbarBinding;
        // Registers the included app-bar binding as contained in this one, so its rebind requests
        // are routed through this binding. It must follow the field assignment above because it
        // passes that field.
        setContainedBinding(this.appbarBinding);
        this.proofTitleText = proofTitleText;
        this.proofCounter = proofCounter;
        this.proofSubtitleText = proofSubtitleText;
        this.proofDateText = proofDateText;
        this.proofDateLabel = proofDateLabel;
        this.proofLoviesLabel = proofLoviesLabel;
        this.proofPrivacyDisclaimer = proofPrivacyDisclaimer;
        this.proofRecyclerView = proofRecyclerView;
        this.proofState = proofState;
        this.proofStateIcon = proofStateIcon;
        this.proofSupport = proofSupport;
    }
    /**
     * Each concrete proof binding decides how the MissionDetail is stored and how it is written
     * onto the views held here.
     */
    public abstract void setProofData(air.lovby.model.MissionDetail ProofData);
}

/*
 * Binds a proof screen's texts from a MissionDetail and drives an included collapsing app bar
 * binding. setProofData registers the model for change events and sets a dirty bit, and
 * onFieldChange turns later property changes into narrower bits. executeBindings copies and clears
 * the bits under the lock, calls only the getters those bits need, writes the matching TextViews
 * and then runs the app bar's bindings. invalidateAll and hasPendingBindings also reach into the
 * app bar, so both bindings are invalidated together and this binding counts as pending if either
 * one has work.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

/**
 * Binds the proof screen's four texts from a MissionDetail, and includes the collapsing appbar.
 */
public class ProofScreenBinding extends AbstractProofBinding {

    /**
     * Declares the included app bar so mapBindings can place its binding in slot 5 of the 19
     * slots.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // 19 slots: 0 is the root, 1 to 4 are bound texts, 5 is the include and 6 to 18 are
        // id-only views.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        // Index 0 is the root view that holds the include. The layout named collapsing_appbar
        // lands in slot 5 and is inflated from R.layout.collapsing_appbar.
        sIncludes.setIncludes(0, new String[] {"collapsing_appbar"}, new int[] {5}, new int[] {R.layout.collapsing_appbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.parent_linear_layout, 6);
        sViewsWithIds.put(R.id.proof_scrollableConstraint, 7);
        sViewsWithIds.put(R.id.proof_loadingBar, 8);
        sViewsWithIds.put(R.id.proof_lovies_label, 9);
        sViewsWithIds.put(R.id.proof_state, 10);
        sViewsWithIds.put(R.id.proof_state_icon, 11);
        sViewsWithIds.put(R.id.proof_counter, 12);
        sViewsWithIds.put(R.id.proof_date_label, 13);
        sViewsWithIds.put(R.id.proof_support, 14);
        sViewsWithIds.put(R.id.imageView, 15);
        sViewsWithIds.put(R.id.proof_recyclerView, 16);
        sViewsWithIds.put(R.id.proof_privacy_divider, 17);
        sViewsWithIds.put(R.id.proof_privacy_disclaimer, 18);
    }
    /**
     * The root coordinator layout from slot 0, kept only so its tag can be cleared.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ProofScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ProofScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2: the appbar has local id 0 and proofData has local id 1. These match
        // the cases in onFieldChange and the updateRegistration call in setProofData.
        super(bindingComponent, root, 2
            , (air.lovby.binding.CollapsingAppbarBinding) bindings[5]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[18]
            , (android.view.View) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (air.lovby.utils.AwsomeTextView) bindings[11]
            , (android.widget.Button) bindings[14]
            );
        // Only the root and the four bound texts carried binding tags, so only they are cleared.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clearing the tags mapBindings used leaves these views' tags free for other uses.
        this.mboundView0.setTag(null);
        this.proofTitleText.setTag(null);
        this.proofSubtitleText.setTag(null);
        this.proofDateText.setTag(null);
        this.proofDateLabel.setTag(null);
        setRootTag(root);
        // Sets the bind-all bit so the first pass writes every text. If proofData is still null,
        // those texts are set to null.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the "bind all" flag and is part of every mask in executeBindings.
                mDirtyFlags = 0x10L;
        }
        // A full rebind also refreshes the included appbar.
        appbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own flags first, and releases the lock before asking the app bar,
        // so the two locks are never held together.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either this binding or the app bar makes the result true.
        if (appbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setProofData(air.lovby.model.MissionDetail ProofData) {
        // Starts observing the new MissionDetail as local field 1 and stops observing the previous
        // one. Later property changes then reach onChangeProofData without another set call.
        updateRegistration(1, ProofData);
        // Stored for executeBindings, which reads this field rather than the argument.
        this.proofData = ProofData;
        synchronized(this) {
            // OR-ed in so that bits already pending, such as bind-all, are kept.
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that proofData changed, then schedules a rebind.
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true makes the base class schedule a rebind. Unknown local ids return false
        // and cause none.
        switch (localFieldId) {
            case 0 :
                return onChangeAppbarBinding((air.lovby.binding.CollapsingAppbarBinding) object, fieldId);
            case 1 :
                // The cast relies on proofData being the only object registered under local id 1.
                return onChangeProofData((air.lovby.model.MissionDetail) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, a change of the whole included binding, is recorded. No text here depends
     * on its flag.
     */
    private boolean onChangeAppbarBinding(air.lovby.binding.CollapsingAppbarBinding Appbar, int fieldId) {
        // Any nonzero field id returns false, so no rebind is scheduled for it.
        if (fieldId != 0) {
            return false;
        }
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
        // Returns true and so schedules a rebind, although no text reads flag 0x1. That pass only
        // runs the app bar's bindings.
        return true;
    }
    private boolean onChangeProofData(air.lovby.model.MissionDetail ProofData, int fieldId) {
        // Field id 0 marks the whole object as changed (0x2). Ids 7 and 1 map to the description
        // (0x4) and achievementDescription (0x8) flags, so only the matching text is rebound.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other field id returns false, so no rebind is scheduled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so changes during this pass are kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroed here so this binding's own part of hasPendingBindings is false once this pass
            // has taken the bits.
            mDirtyFlags = 0;
        }
        // Each text starts as null and stays null when proofData is null, so a null model clears
        // every bound text.
        java.lang.String proofDataCategory = null;
        java.lang.String proofDataBeginDate = null;
        java.lang.String proofDataDashboardDescription = null;
        java.lang.String proofDataAchievementDescription = null;
        // Read into a local once so every getter in this pass sees the same object, even if
        // setProofData runs in the meantime.
        air.lovby.model.MissionDetail proofData = this.proofData;

        // 0x1e covers proofData, its two observed properties and "bind all"; the appbar flag alone
        // skips all reads.
        if ((dirtyFlags & 0x1eL) != 0) {


            // 0x12 is proofData replaced or "bind all". Category and beginDate are not observed
            // separately, so changes to them alone do not rebind them.
            if ((dirtyFlags & 0x12L) != 0) {

                    if (proofData != null) {
                        // read proofData.type (the category)
                        proofDataCategory = proofData.getType();
                        // read proofData.finalDate (the begin date)
                        proofDataBeginDate = proofData.getFinalDate();
                    }
            }
            // 0x16 adds the description flag 0x4 to 0x12, so a description change rebinds only
            // this text.
            if ((dirtyFlags & 0x16L) != 0) {

                    if (proofData != null) {
                        // read proofData.description
                        proofDataDashboardDescription = proofData.getDescription();
                    }
            }
            // 0x1a adds the achievementDescription flag 0x8 to 0x12.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (proofData != null) {
                        // read proofData.cta (the achievement description)
                        proofDataAchievementDescription = proofData.getCta();
                    }
            }
        }
        // Example: a description change alone leaves dirtyFlags at 0x4. Both 0x4 & 0x1a and 0x4 &
        // 0x12 are 0, so only the 0x16 block below writes, and the title, subtitle and date label
        // keep their text.
        if ((dirtyFlags & 0x1aL) != 0) {

            // The achievement description goes to the title view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.proofTitleText, proofDataAchievementDescription);
        }
        // The subtitle and date label share mask 0x12, so they change only when proofData is
        // replaced or everything is rebound.
        if ((dirtyFlags & 0x12L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.proofSubtitleText, proofDataCategory);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.proofDateLabel, proofDataBeginDate);
        }
        // The 0x16 mask matches both whole-object bits and the description bit 0x4, so this text
        // is rewritten on any of them.
        if ((dirtyFlags & 0x16L) != 0) {

            // The description goes to the date text view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.proofDateText, proofDataDashboardDescription);
        }
        // The appbar is bound after this layout's own texts.
        executeBindingsOn(this.appbarBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appbarBinding
        flag 1 (0x2L): proofData
        flag 2 (0x4L): proofData.description
        flag 3 (0x8L): proofData.achievementDescription
        flag 4 (0x10L): null
    flag mapping end*/
}

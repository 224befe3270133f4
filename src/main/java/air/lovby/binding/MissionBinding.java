/*
 * Binds a Mission model to the mission screen, copying its cta, description and lovies into three
 * text views. setMission and the change callbacks mark dirty bits, and executeBindings reads and
 * writes only the properties whose bits are set. Bit 0x2 (a new model) and bit 0x20
 * (invalidateAll) refresh all three. The included collapsing app bar is a child binding whose
 * pending state and bind pass are folded into this one.
 */
package air.lovby.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MissionBinding extends MissionBaseBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nineteen slots in all. The root in slot 0 contains one include of the collapsing_appbar
        // layout, whose binding goes into slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0, new String[] {"collapsing_appbar"}, new int[] {4}, new int[] {air.lovby.R.layout.collapsing_appbar});
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 18 are found by id. Slots 1 to 3 are absent here because those views are
        // located through their layout tags.
        sViewsWithIds.put(air.lovby.R.id.mission_linear_layout, 5);
        sViewsWithIds.put(air.lovby.R.id.profile_scrollableConstraint, 6);
        sViewsWithIds.put(air.lovby.R.id.mission_loadingBar, 7);
        sViewsWithIds.put(air.lovby.R.id.mission_verticalMiddle, 8);
        sViewsWithIds.put(air.lovby.R.id.mission_loviesImg, 9);
        sViewsWithIds.put(air.lovby.R.id.mission_dividerLine, 10);
        sViewsWithIds.put(air.lovby.R.id.mission_preInstructions, 11);
        sViewsWithIds.put(air.lovby.R.id.mission_lovies_label, 12);
        sViewsWithIds.put(air.lovby.R.id.mission_loading, 13);
        sViewsWithIds.put(air.lovby.R.id.mission_expandableList, 14);
        sViewsWithIds.put(air.lovby.R.id.mission_galleryConstraint, 15);
        sViewsWithIds.put(air.lovby.R.id.mission_gallery_dividerLine, 16);
        sViewsWithIds.put(air.lovby.R.id.mission_gallery_title, 17);
        sViewsWithIds.put(air.lovby.R.id.mission_galleryList, 18);
    }

    /**
     * Bit map: 0x1 app bar, 0x2 mission object, 0x4 description, 0x8 lovies, 0x10 cta, 0x20
     * everything. It starts with all bits set until invalidateAll in the constructor sets exactly
     * 0x20.
     */
    private long mDirtyFlags = -1L;

    public MissionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    @Override
    public void setMission(@Nullable air.lovby.model.Mission mission) {
        // Registers the model as local field 1, matching case 1 of onFieldChange, so its property
        // changes reach onChangeMission.
        updateRegistration(1, mission);
        this.mission = mission;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // generated property id of the view model variable
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the lock, so changes arriving during the pass set
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stringValueOfMissionLovies = null;
        java.lang.String missionDescription = null;
        java.lang.String missionCta = null;
        int missionLovies = 0;
        air.lovby.model.Mission mission = this.mission;

        // 0x3e covers every bit that can need a model read. 0x1 alone, an app bar change, skips
        // straight to the app bar pass.
        if ((dirtyFlags & 0x3eL) != 0) {



            // Example: a description change alone gives 0x4. 0x4 & 0x26 is nonzero while 0x4 &
            // 0x32 and 0x4 & 0x2a are zero, so only the description is read and only subtitleText
            // is set.
            if (((dirtyFlags & 0x26L) != 0) && (mission != null)) {
                // read mission.description
                missionDescription = mission.getDescription();
            }
            if (((dirtyFlags & 0x32L) != 0) && (mission != null)) {
                // read mission.cta
                missionCta = mission.getCta();
            }
            if (((dirtyFlags & 0x2aL) != 0) && (mission != null)) {
                // read mission.lovies
                missionLovies = mission.getLovies();
            }


            if ((dirtyFlags & 0x2aL) != 0) {
                // lovies as text, "0" without a view model
                stringValueOfMissionLovies = Integer.toString(missionLovies);
            }
        }
        // The view writes use the same masks as the reads above, so a view is touched only when
        // its value was recomputed. A null model yields null text for title and subtitle.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, missionCta);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, missionDescription);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerText, stringValueOfMissionLovies);
        }
        executeBindingsOn(appBar);
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 already forces all three views and earlier
                // bits add nothing. The app bar is invalidated too, so both refresh in the next
                // pass.
                mDirtyFlags = 0x20L;
        }
        appBar.invalidateAll();
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the app bar and 1 the model, the two fields counted by the 2 passed to
        // the base constructor.
        switch (localFieldId) {
            case 0 :
                return onChangeAppbar((air.lovby.binding.CollapsingAppbarBinding) object, fieldId);
            case 1 :
                return onChangeMission((air.lovby.model.Mission) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppbar(air.lovby.binding.CollapsingAppbarBinding AppbarChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    // field ids are the property ids generated by the data binding compiler
    private boolean onChangeMission(air.lovby.model.Mission MissionChanged, int fieldId) {
        // Field id 0 is a change of the whole model and sets 0x2, which all three masks include.
        // Ids 7, 21 and 1 set 0x4, 0x8 and 0x10, the bits that gate description, lovies and cta.
        // Any other id marks nothing and returns false.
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
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private MissionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The nineteen slots feed the base constructor in its parameter order. The 2 is the count
        // of observed local fields: the app bar and the model.
        super(bindingComponent, root, 2
            , (air.lovby.binding.CollapsingAppbarBinding) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[10]
            , (air.lovby.utils.CustomExpandableListView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.view.View) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            );
        this.coordinator.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.headerText.setTag(null);
        setRootTag(root);
        // Sets 0x20 and requests the first pass, so all three texts are written once even before a
        // model is set.
        invalidateAll();
    }
}

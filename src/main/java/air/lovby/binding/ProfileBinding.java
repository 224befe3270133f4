/*
 * Writes four strings from a User onto profile screen texts and sends clicks on one view to a
 * ProfileActionListener. It also keeps an included toolbar binding rebound along with it. The
 * setters store a value, set its dirty bit and request a rebind. executeBindings then takes and
 * clears the bits under the lock, writes the texts on a model change or full invalidate, attaches
 * the click listener only on a full invalidate, and always rebinds the header.
 */
package air.lovby.binding;

import android.view.View;

/**
 * Binds the profile screen: four header texts from a User model, an options button that forwards
 * clicks to the listener, and an included toolbar layout.
 */
public class ProfileBinding extends ProfileBaseBinding implements air.lovby.ui.listeners.BindingClickListener.ClickHandler {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Reserves 29 binding slots and records that the root view (slot 0) includes
        // activitybar_layout, whose binding goes into slot 6. The super constructor later casts
        // slot 6 to AbstractToolbarBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(0, new String[] {"activitybar_layout"}, new int[] {6}, new int[] {air.lovby.R.layout.activitybar_layout});
        // Slots 7 to 28 are found by view id. Slots 1 to 5 have no entry here, so mapBindings
        // finds those views by their binding tags, which the constructor then clears with
        // setTag(null).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(air.lovby.R.id.profile_scrollableConstraint, 7);
        sViewsWithIds.put(air.lovby.R.id.guide_centerVertical, 8);
        sViewsWithIds.put(air.lovby.R.id.profile_totalLoviesBox, 9);
        sViewsWithIds.put(air.lovby.R.id.profile_totalText, 10);
        sViewsWithIds.put(air.lovby.R.id.profile_totalLoviesIcon, 11);
        sViewsWithIds.put(air.lovby.R.id.profile_loviesText, 12);
        sViewsWithIds.put(air.lovby.R.id.profile_tabLayout, 13);
        sViewsWithIds.put(air.lovby.R.id.profile_convertLoviesBox, 14);
        sViewsWithIds.put(air.lovby.R.id.profile_loviesText2, 15);
        sViewsWithIds.put(air.lovby.R.id.profile_convertLoviesIcon, 16);
        sViewsWithIds.put(air.lovby.R.id.profile_convertText, 17);
        sViewsWithIds.put(air.lovby.R.id.relative_headerLayout, 18);
        sViewsWithIds.put(air.lovby.R.id.profile_userImage, 19);
        sViewsWithIds.put(air.lovby.R.id.profile_headerImage, 20);
        sViewsWithIds.put(air.lovby.R.id.profile_progressRank, 21);
        sViewsWithIds.put(air.lovby.R.id.profile_rankUnit, 22);
        sViewsWithIds.put(air.lovby.R.id.profile_outOf100, 23);
        sViewsWithIds.put(air.lovby.R.id.guide_centerHorizontalHeader, 24);
        sViewsWithIds.put(air.lovby.R.id.guide_appBar, 25);
        sViewsWithIds.put(air.lovby.R.id.profile_tabTopLine2, 26);
        sViewsWithIds.put(air.lovby.R.id.guide_centerHorizontal, 27);
        sViewsWithIds.put(air.lovby.R.id.profile_viewPager, 28);
    }
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    private final android.view.View.OnClickListener mCallback4;

    public ProfileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ProfileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 covers the included header, which is watched as local field
        // 0. Each cast is tied to one slot index, so the arguments must stay in the parent
        // constructor's parameter order.
        super(bindingComponent, root, 1
            , (air.lovby.binding.AbstractToolbarBinding) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (androidx.constraintlayout.widget.Guideline) bindings[24]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ProgressBar) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.tabs.TabLayout) bindings[13]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (air.lovby.utils.AwsomeTextView) bindings[5]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (air.lovby.utils.WrapContentHeightViewPager) bindings[28]
            , (android.widget.RelativeLayout) bindings[18]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleText.setTag(null);
        this.label.setTag(null);
        this.value.setTag(null);
        this.avatarName.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(root);
        // Source id 1 is handed back as callbackArg to onItemClick. It is created once here so every
        // rebind reuses the same listener object.
        mCallback4 = new air.lovby.ui.listeners.BindingClickListener(this, 1);
        // Must come after mCallback4 is created, because the 0x8 bit it sets makes executeBindings
        // attach that listener to avatarName.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8, but the text block tests mask 0xc (0x4 | 0x8), so a full
                // invalidate still rewrites all four texts and reattaches the click listener.
                mDirtyFlags = 0x8L;
        }
        // Also invalidates the included header, so its views are rebound when executeBindingsOn
        // runs at the end of executeBindings.
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts as pending here, so a caller waiting on this
        // binding also waits for the toolbar.
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setListener(air.lovby.activities.ProfileActivity.ProfileActionListener Listener) {
        // A new listener needs no view update: onItemClick reads this field on every click, so the
        // next click uses whatever listener was set last.
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setProfileModel(air.lovby.model.User ProfileModel) {
        this.profileModel = ProfileModel;
        synchronized(this) {
            // Bit 0x4 is inside the 0xc mask, so the next pass rereads all five getters and
            // rewrites the four texts.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHeader((air.lovby.binding.AbstractToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeader(air.lovby.binding.AbstractToolbarBinding Header, int fieldId) {
        // Only fieldId 0, a change to the header as a whole, sets the header bit and reports that
        // a rebind is needed. Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during binding sets
        // fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String profileModelUserName = null;
        java.lang.String profileModelUserName1 = null;
        java.lang.String profileModelLanguage = null;
        java.lang.String stringCountry = null;
        java.lang.String stringEnValorado = null;
        air.lovby.model.User profileModel = this.profileModel;

        // Runs on the model bit or the full-invalidate bit. titleText gets language, label gets
        // referrer, value gets country, and badgeText gets apiKey, a space and appVersion; for
        // example apiKey "k1" and appVersion "2.0" give "k1 2.0".
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null model all five strings stay null, yet the concatenation after this
                // block still produces "null null" for badgeText, because Java turns a null
                // operand into the text "null".
                if (profileModel != null) {
                    // read profileModel.appVersion
                    profileModelUserName = profileModel.getAppVersion();
                    // read profileModel.apiKey
                    profileModelUserName1 = profileModel.getApiKey();
                    // read profileModel.country
                    stringCountry = profileModel.getCountry();
                    // read profileModel.referrer
                    stringEnValorado = profileModel.getReferrer();
                    // read profileModel.language
                    profileModelLanguage = profileModel.getLanguage();
                }


                // read (profileModel.apiKey) + (' ')
                profileModelUserName1 = (profileModelUserName1) + (' ');
                // read ((profileModel.apiKey) + (' ')) + (profileModel.appVersion)
                profileModelUserName = (profileModelUserName1) + (profileModelUserName);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, profileModelLanguage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, stringEnValorado);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.value, stringCountry);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.badgeText, profileModelUserName);
        }
        // Only a full invalidate attaches the listener. The same mCallback4 stays attached
        // afterwards and forwards to whatever listener is current.
        if ((dirtyFlags & 0x8L) != 0) {

            this.avatarName.setOnClickListener(mCallback4);
        }
        // Rebinds the included header on every pass, whichever bits were set.
        executeBindingsOn(this.header);
    }
    @Override
    public final void onItemClick(int callbackArg, android.view.View callbackArg_0) {
        // Reading the field once gives a single listener value for this click. Both callback
        // arguments are ignored, so any click on avatarName calls openOptions when a listener is
        // set and does nothing otherwise.
        air.lovby.activities.ProfileActivity.ProfileActionListener listener = this.listener;
        boolean listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {
            listener.openOptions();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): header
        flag 1 (0x2L): listener
        flag 2 (0x4L): profileModel
        flag 3 (0x8L): null
    flag mapping end*/
}

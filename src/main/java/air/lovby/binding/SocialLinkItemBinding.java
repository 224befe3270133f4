/*
 * Binds one social row from a StatusRecord. setModel stores the record, sets dirty bit 0x1 and
 * requests a rebind, while invalidateAll sets the bind-all bit 0x2. executeBindings copies and
 * clears the bits under the lock, reads the record's message, subtitle, visible flag and title
 * once, writes three TextViews and sets the icon's visibility from the flag. The record is not
 * observed, so changes made inside it reach the screen only through another setModel or
 * invalidateAll.
 */
package air.lovby.binding;

import air.lovby.R;

import android.view.View;

/**
 * Binds one social row from a StatusRecord: three texts and the visibility of the wow image.
 */
public class SocialLinkItemBinding extends SocialLinkItemBaseBinding {

    /**
     * Null because the row includes no other layouts.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids 5 to 9 are id-only views. Slots 1 to 4 are the bound views and slot 0 is the root,
        // for 10 slots in all.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.curriculum_social_divider, 5);
        sViewsWithIds.put(R.id.curriculum_social_line, 6);
        sViewsWithIds.put(R.id.curriculum_social_image, 7);
        sViewsWithIds.put(R.id.curriculum_social_refresh, 8);
        sViewsWithIds.put(R.id.awsomeTextView, 9);
    }
    /**
     * The root layout from slot 0, held only so its tag can be cleared.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public SocialLinkItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SocialLinkItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: the model is not observed. A change inside a StatusRecord shows up
        // only after setModel is called again.
        super(bindingComponent, root, 0
            , (air.lovby.utils.AwsomeTextView) bindings[9]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // mapBindings has already used these tags to find the views, so they are cleared for other
        // use.
        this.title.setTag(null);
        this.count.setTag(null);
        this.label.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass writes every view. With no model yet, the texts are null
        // and the icon is GONE.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "bind all" flag. Together with the model flag 0x1 it makes the 0x3
                // mask used in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(air.lovby.model.StatusRecord Model) {
        // Null is accepted. The next pass then clears the three texts and hides the icon.
        this.model = Model;
        synchronized(this) {
            // OR-ed in so that a pending bind-all bit survives until the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that its model property changed, then schedules a
        // rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so this always reports no change.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a setModel arriving mid-pass is bound on
        // the next pass.
        synchronized(this) {
            // Taking the bits here makes hasPendingBindings false until the next setModel or
            // invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelText = null;
        boolean modelWowVisible = false;
        java.lang.String modelSecondText = null;
        boolean wowVisible = false;
        java.lang.String modelWowText = null;
        // Read into a local once so all four getters use the same record, even if setModel runs
        // mid-pass.
        air.lovby.model.StatusRecord model = this.model;
        // 0 is View.VISIBLE. Whenever bit 0x1 or 0x2 is set this value is overwritten, and
        // otherwise it is not used.
        int wowVisibility = 0;

        // Example: setModel after a finished pass leaves dirtyFlags at 0x1. Since 0x1 & 0x3 is
        // nonzero, all values are read and written. A pass with dirtyFlags 0 skips both blocks and
        // touches no view.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model every text is cleared to null and the wow flag stays false,
                // which hides the image.
                if (model != null) {
                    modelWowText = model.getMessage();
                    modelSecondText = model.getSubtitle();
                    modelWowVisible = model.getVisible();
                    modelText = model.getTitle();
                }


                // The value is a primitive boolean boxed only to pass through safeUnbox, so it can
                // never be null here.
                wowVisible = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(modelWowVisible));
            if((dirtyFlags & 0x3L) != 0) {
                if(wowVisible) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // the wow image is only shown when the model asks for it
                wowVisibility = ((wowVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Both blocks test the same mask, so the values read above are always written together
        // here.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.count, modelSecondText);
            // The message goes to the label view, while the title goes to title and the subtitle
            // to count.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, modelWowText);
            // The image uses GONE, not INVISIBLE, so a hidden image takes no space in the row.
            this.icon.setVisibility(wowVisibility);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): model.isWowVisible() ? View.VISIBLE : View.GONE
        flag 3 (0x8L): model.isWowVisible() ? View.VISIBLE : View.GONE
    flag mapping end*/
}

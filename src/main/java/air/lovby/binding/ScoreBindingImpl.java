/*
 * Binds four ViewState models to four parallel rows of score views and sends clicks on those rows
 * to a SocialScoreFragment.SocialClickHandler. Each setter, and each property change reported
 * through onFieldChange, sets bits in two dirty-flag words under the object's lock and asks for a
 * rebind. executeBindings later takes and clears those words, calls only the model getters whose
 * bits are set, and writes only the matching views, so one changed property touches only the views
 * bound to it. Click listeners are built once in the constructor, attached only on a full
 * invalidation, and read the handler field at click time.
 */
package air.lovby.binding;

import android.util.SparseIntArray;
import android.view.View;

import air.lovby.R;
import air.lovby.fragments.SocialScoreFragment;
import air.lovby.model.ViewState;
import air.lovby.ui.listeners.BindingClickListener;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Implements BindingClickListener.ClickHandler so each of the eight listeners calls back into
 * onItemClick with its own source id.
 */
public class ScoreBindingImpl extends SocialScoreBaseBinding implements BindingClickListener.ClickHandler {

    /**
     * Null because mapBindings is given no included layouts to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding-array slots for the views that mapBindings finds by id instead of
     * by binding tag; filled in the static block.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Built once and reused across every rebind; executeBindings attaches them only when the
     * full-invalidation bit is set.
     */
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback6;
    /**
     * Bit map for this word: 0x1, 0x2, 0x4 and 0x8 mark firstModel, fourthModel, secondModel and
     * thirdModel as replaced, 0x10 the click handler, 0x20 to 0x100, 0x200 to 0x1000, 0x2000 to
     * 0x10000 and 0x20000 to 0x100000 single properties of those models in the same order, and
     * 0x200000 a full invalidation. The all-ones start value is replaced by invalidateAll at the
     * end of the constructor.
     */
    private long mDirtyFlags_0 = 0xffffffffffffffffL;
    /**
     * Only invalidateAll and executeBindings write this word, both times to zero; inside
     * executeBindings a local copy gathers branch bits, and bit 0x8 of that copy gates the second
     * model's position read.
     */
    private long mDirtyFlags_1 = 0xffffffffffffffffL;

    public ScoreBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root's view tree and fills a 38-slot array, placing tagged views
        // by their tags and the views in sViewsWithIds by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }

    private ScoreBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 4 as the count of observed fields, matching registration slots 0 to 3 used by the
        // model setters; the casts must match the view type held in each array slot.
        super(bindingComponent, root, 4
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.ProgressBar) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[21]
                , (android.widget.ImageView) bindings[16]
                , (android.widget.TextView) bindings[19]
                , (android.widget.ProgressBar) bindings[20]
                , (android.widget.TextView) bindings[17]
                , (android.view.View) bindings[35]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[31]
                , (androidx.recyclerview.widget.RecyclerView) bindings[37]
                , (android.widget.ImageView) bindings[30]
                , (android.widget.ImageView) bindings[32]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[14]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[12]
                , (android.widget.ProgressBar) bindings[13]
                , (android.widget.TextView) bindings[10]
                , (androidx.constraintlayout.widget.Guideline) bindings[34]
                , (android.widget.TextView) bindings[25]
                , (android.widget.TextView) bindings[28]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.TextView) bindings[26]
                , (android.widget.ProgressBar) bindings[27]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[36]
                , (android.widget.TextView) bindings[33]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
        );
        // Clears the binding tags that mapBindings used to locate these views, now that each view
        // is held in a field.
        this.bottomLayout.setTag(null);
        this.headerLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.countText.setTag(null);
        this.statusText.setTag(null);
        this.thumbnailImage.setTag(null);
        this.detailText.setTag(null);
        this.secondaryProgress.setTag(null);
        this.valueText.setTag(null);
        this.hintText.setTag(null);
        this.subtitleText.setTag(null);
        this.iconImage.setTag(null);
        this.balanceText.setTag(null);
        this.loadingProgress.setTag(null);
        this.labelText.setTag(null);
        this.arrowImage.setTag(null);
        this.badgeImage.setTag(null);
        this.startIcon.setTag(null);
        this.endIcon.setTag(null);
        this.amountText.setTag(null);
        this.dateText.setTag(null);
        this.priceIcon.setTag(null);
        this.priceText.setTag(null);
        this.balanceProgress.setTag(null);
        this.titleText.setTag(null);
        this.emptyText.setTag(null);
        this.helpText.setTag(null);
        this.helpIcon.setTag(null);
        this.disclaimerText.setTag(null);
        this.scoreProgress.setTag(null);
        this.scoreText.setTag(null);
        this.footerLayout.setTag(null);
        this.actionLayout.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback1 = new BindingClickListener(this, 1);
        // Source ids do not follow the field numbers. The mapping is: 1 is the facebook row, 2 the
        // twitter row, 3 the instagram row, 4 the youtube row, 5 the facebook select, 6 the
        // twitter select, 7 the instagram select and 8 the youtube select. onItemClick relies on
        // this mapping.
        mCallback2 = new BindingClickListener(this, 8);
        mCallback3 = new BindingClickListener(this, 7);
        mCallback4 = new BindingClickListener(this, 6);
        mCallback5 = new BindingClickListener(this, 5);
        mCallback6 = new BindingClickListener(this, 4);
        mCallback7 = new BindingClickListener(this, 3);
        mCallback8 = new BindingClickListener(this, 2);
        // Sets the full-invalidation bit so the first executeBindings pass fills every view and
        // attaches the click listeners.
        invalidateAll();
    }
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These five views take slots 33 to 37, after the 33 tagged views in slots 0 to 32.
        sViewsWithIds.put(R.id.textView2, 33);
        sViewsWithIds.put(R.id.score_verticalMiddle, 34);
        sViewsWithIds.put(R.id.score_socialBottomLine, 35);
        sViewsWithIds.put(R.id.textView19, 36);
        sViewsWithIds.put(R.id.score_stat_recyclerStats, 37);
    }

    @Override
    public void setTabViewModel(SocialScoreFragment.SocialClickHandler tabViewModel) {
        // No view mask in executeBindings contains bit 0x10, so this rebind changes no view;
        // onItemClick reads the new handler on the next click.
        this.tabViewModel = tabViewModel;
        synchronized (this) {
            mDirtyFlags_0 |= 0x10L;
        }
        // Tells observers of the binding itself that this variable changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setSecondModel(ViewState secondModel) {
        // Registers the model in slot 2, so its property changes reach onFieldChange with
        // localFieldId 2 and are handled by onChangePlayerThree; the model held there before stops
        // being observed.
        updateRegistration(2, secondModel);
        this.secondModel = secondModel;
        synchronized (this) {
            // Bit 0x4 is part of every second-model mask, so replacing the model refreshes all of
            // that row's views.
            mDirtyFlags_0 |= 4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setThirdModel(ViewState thirdModel) {
        // Slot 3 routes changes to onChangePlayerFour, whose bits 0x20000 to 0x100000 drive the
        // third model's views.
        updateRegistration(3, thirdModel);
        this.thirdModel = thirdModel;
        synchronized (this) {
            // Bit 0x8 is in every third-model mask, so a new model refreshes the whole row.
            mDirtyFlags_0 |= 8L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setFourthModel(ViewState fourthModel) {
        // Slot 1 routes changes to onChangePlayerTwo, whose bits 0x200 to 0x1000 drive the fourth
        // model's views.
        updateRegistration(1, fourthModel);
        this.fourthModel = fourthModel;
        synchronized (this) {
            mDirtyFlags_0 |= 2L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }
    @Override
    public void setFirstModel(ViewState firstModel) {
        // Slot 0 routes changes to onChangePlayerOne, whose bits 0x20 to 0x100 drive the first
        // model's views.
        updateRegistration(0, firstModel);
        this.firstModel = firstModel;
        synchronized (this) {
            mDirtyFlags_0 |= 1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags_0 != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags_0 = 0x200000L;
            mDirtyFlags_1 = 0x0L;
        }
        requestRebind();
    }

    /**
     * Turns a change on the slot-0 model into dirty bits: id 0 marks the whole model, and ids 34,
     * 3, 33 and 26 set 0x20, 0x40, 0x80 and 0x100, which executeBindings uses for the position
     * text, the ready-driven colors and visibility, the subtitle and the caption; 0x20 and 0x40
     * also drive the progress bar.
     */
    private boolean onChangePlayerOne(ViewState model, int fieldId) {  switch (fieldId) {
        case 0: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x1L;
            }
            return true;
        }
        case 34: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x20L;
            }
            return true;
        }
        case 3: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x40L;
            }
            return true;
        }
        case 33: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x80L;
            }
            return true;
        }
        case 26: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x100L;
            }
            return true;
        }
    }
    // Other ids return false, so the base class does not schedule a rebind for them.
    return false;
    }
    /**
     * Handles slot 1, which setFourthModel registers; ids 3, 34, 33 and 26 set 0x200, 0x400, 0x800
     * and 0x1000, the bits tested for the fourth model's colors, position text, subtitle and
     * caption.
     */
    private boolean onChangePlayerTwo(ViewState model, int fieldId) {  switch (fieldId) {
        case 0: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x2L;
            }
            return true;
        }
        case 3: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x200L;
            }
            return true;
        }
        case 34: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x400L;
            }
            return true;
        }
        case 33: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x800L;
            }
            return true;
        }
        case 26: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x1000L;
            }
            return true;
        }
    }
    return false;
    }
    /**
     * Handles slot 2, which setSecondModel registers; ids 3, 34, 33 and 26 set 0x2000, 0x4000,
     * 0x8000 and 0x10000 for the second model's colors, position text, subtitle and caption.
     */
    private boolean onChangePlayerThree(ViewState model, int fieldId) {  switch (fieldId) {
        case 0: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x4L;
            }
            return true;
        }
        case 3: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x2000L;
            }
            return true;
        }
        case 34: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x4000L;
            }
            return true;
        }
        case 33: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x8000L;
            }
            return true;
        }
        case 26: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x10000L;
            }
            return true;
        }
    }
    return false;
    }
    /**
     * Handles slot 3, which setThirdModel registers; ids 3, 34, 33 and 26 set 0x20000, 0x40000,
     * 0x80000 and 0x100000 for the third model's colors, position text, subtitle and caption.
     */
    private boolean onChangePlayerFour(ViewState model, int fieldId) {  switch (fieldId) {
        case 0: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x8L;
            }
            return true;
        }
        case 3: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x20000L;
            }
            return true;
        }
        case 34: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x40000L;
            }
            return true;
        }
        case 33: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x80000L;
            }
            return true;
        }
        case 26: {
            synchronized (this) {
                    mDirtyFlags_0 |= 0x100000L;
            }
            return true;
        }
    }
    return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Each slot is registered only by a ViewState setter, which is why the cast holds.
                return onChangePlayerOne((ViewState) object, fieldId);
            case 1 :
                return onChangePlayerTwo((ViewState) object, fieldId);
            case 2 :
                return onChangePlayerThree((ViewState) object, fieldId);
            case 3 :
                return onChangePlayerFour((ViewState) object, fieldId);
        }
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags_0;
            this.mDirtyFlags_0 = 0;
            dirtyFlags_1 = this.mDirtyFlags_1;
            this.mDirtyFlags_1 = 0;
        }
        // The local names match the setters (playerTwoModel is secondModel); the bits each section
        // tests come from the handler registered for that model's slot, listed on the dirty-flag
        // field.
        ViewState playerOneModel = this.firstModel;
        ViewState playerFourModel = this.fourthModel;
        ViewState playerTwoModel = this.secondModel;
        ViewState playerThreeModel = this.thirdModel;

        // first model: facebook views
        boolean playerOneReady = false;
        // Locals keep these defaults when their bits are clear, and each is written to a view only
        // under the same mask that computed it, so a default from a skipped step is never shown.
        int playerOnePosition = 0;
        String playerOnePositionStr = null;
        String playerOneCaption = null;
        String playerOneSubtitle = null;
        int playerOneLabelColor = 0;
        int playerOneCaptionColor = 0;
        int playerOneSubtitleColor = 0;
        int playerOneScoreColor = 0;
        int playerOneSelectVisibility = 0;
        int playerOneIconTint = 0;
        int playerOneProgressTint = 0;
        // 0x2001e1 is the union of every first-model mask below, so the whole section is skipped
        // when none of its views need work.
        if ((dirtyFlags & 0x2001e1L) != 0) {
            // A null model leaves the caption null, and the view is then given null text.
            if ((dirtyFlags & 0x200101L) != 0 && playerOneModel != null) {
                playerOneCaption = playerOneModel.getCaption();
            }
            if ((dirtyFlags & 0x200061L) != 0) {
                // safeUnbox turns a null Boolean, or the null passed for a missing model, into
                // false, so a missing model is shown as not ready.
                playerOneReady = ViewDataBinding.safeUnbox(playerOneModel != null ? playerOneModel.getReady() : null);
                if ((dirtyFlags & 0x200041L) != 0) {
                    if (playerOneReady) {
                        dirtyFlags |= 0x20000000L | 0x800000000L | 0x8000000000L | 0x20000000000L | 0x2000000000000L | 0x2000000000000000L;
                        dirtyFlags_1 |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x10000000L | 0x400000000L | 0x4000000000L | 0x10000000000L | 0x1000000000000L | 0x1000000000000000L;
                        dirtyFlags_1 |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x200061L) != 0) {
                    // Bit 0x200000000000 is set only for a ready model and gates the position
                    // re-read further down.
                    dirtyFlags |= playerOneReady ? 0x200000000000L : 0x100000000000L;
                }
                if ((dirtyFlags & 0x200041L) != 0) {
                    // Ready gives colorAccent to the four texts; not ready gives grey to the label
                    // and caption and disabled_grey to the subtitle and score, while the icon and
                    // progress tints switch from the row's own color resource to disabled_grey.
                    playerOneLabelColor = playerOneReady ? ViewDataBinding.getColorFromResource(this.statusText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.statusText, R.color.grey);
                    playerOneCaptionColor = playerOneReady ? ViewDataBinding.getColorFromResource(this.detailText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.detailText, R.color.grey);
                    playerOneSubtitleColor = playerOneReady ? ViewDataBinding.getColorFromResource(this.countText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.countText, R.color.disabled_grey);
                    // 0 and 8 are View.VISIBLE and View.GONE, so the select control takes no space
                    // and cannot be clicked while the model is not ready.
                    playerOneSelectVisibility = playerOneReady ? 0 : 8;
                    playerOneScoreColor = playerOneReady ? ViewDataBinding.getColorFromResource(this.valueText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.valueText, R.color.disabled_grey);
                    playerOneProgressTint = playerOneReady ? ViewDataBinding.getColorFromResource(this.secondaryProgress, R.color.facebook_blue) : ViewDataBinding.getColorFromResource(this.secondaryProgress, R.color.disabled_grey);
                    playerOneIconTint = playerOneReady ? ViewDataBinding.getColorFromResource(this.thumbnailImage, R.color.facebook_blue) : ViewDataBinding.getColorFromResource(this.thumbnailImage, R.color.disabled_grey);
                }
            }
            if ((dirtyFlags & 0x200021L) != 0) {
                if (playerOneModel != null) {
                    // A null model leaves the position at 0, so the text shows "0" rather than
                    // being cleared.
                    playerOnePosition = playerOneModel.getPosition();
                }
                playerOnePositionStr = String.valueOf(playerOnePosition);
            }
            if ((dirtyFlags & 0x200081L) != 0 && playerOneModel != null) {
                playerOneSubtitle = playerOneModel.getSubtitle();
            }
        }

        // fourth model: youtube views
        boolean playerFourReady = false;
        int playerFourPosition = 0;
        String playerFourPositionStr = null;
        String playerFourCaption = null;
        String playerFourSubtitle = null;
        int playerFourLabelColor = 0;
        int playerFourCaptionColor = 0;
        int playerFourSubtitleColor = 0;
        int playerFourScoreColor = 0;
        int playerFourSelectVisibility = 0;
        int playerFourIconTint = 0;
        int playerFourProgressTint = 0;
        // Same steps as the first section, keyed to the fourth model's bits; 0x201e02 is the union
        // of its masks.
        if ((dirtyFlags & 0x201e02L) != 0) {
            if ((dirtyFlags & 0x201002L) != 0 && playerFourModel != null) {
                playerFourCaption = playerFourModel.getCaption();
            }
            if ((dirtyFlags & 0x200402L) != 0) {
                if (playerFourModel != null) {
                    playerFourPosition = playerFourModel.getPosition();
                }
                playerFourPositionStr = String.valueOf(playerFourPosition);
            }
            if ((dirtyFlags & 0x200802L) != 0 && playerFourModel != null) {
                playerFourSubtitle = playerFourModel.getSubtitle();
            }
            if ((dirtyFlags & 0x200602L) != 0) {
                // Read when either the ready bit 0x200 or the position bit 0x400 is set, because
                // the progress value needs both.
                playerFourReady = ViewDataBinding.safeUnbox(playerFourModel != null ? playerFourModel.getReady() : null);
                if ((dirtyFlags & 0x200202L) != 0) {
                    if (playerFourReady) {
                        dirtyFlags |= 0x8000000L | 0x200000000L | 0x800000000000L | 0x200000000000000L;
                        dirtyFlags_1 |= 0x2L | 0x800L | 0x200000L;
                    } else {
                        dirtyFlags |= 0x4000000L | 0x100000000L | 0x400000000000L | 0x100000000000000L;
                        dirtyFlags_1 |= 0x1L | 0x400L | 0x100000L;
                    }
                }
                if ((dirtyFlags & 0x200602L) != 0) {
                    // Bit 0x8000000000000 marks a ready model and gates the position re-read
                    // below.
                    dirtyFlags |= playerFourReady ? 0x8000000000000L : 0x4000000000000L;
                }
                if ((dirtyFlags & 0x200202L) != 0) {
                    playerFourLabelColor = playerFourReady ? ViewDataBinding.getColorFromResource(this.helpText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.helpText, R.color.disabled_grey);
                    playerFourSelectVisibility = playerFourReady ? 0 : 8;
                    playerFourIconTint = playerFourReady ? ViewDataBinding.getColorFromResource(this.helpIcon, R.color.youtube_on) : ViewDataBinding.getColorFromResource(this.helpIcon, R.color.disabled_grey);
                    playerFourScoreColor = playerFourReady ? ViewDataBinding.getColorFromResource(this.scoreText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.scoreText, R.color.disabled_grey);
                    playerFourCaptionColor = playerFourReady ? ViewDataBinding.getColorFromResource(this.disclaimerText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.disclaimerText, R.color.grey);
                    playerFourProgressTint = playerFourReady ? ViewDataBinding.getColorFromResource(this.scoreProgress, R.color.youtube_on) : ViewDataBinding.getColorFromResource(this.scoreProgress, R.color.disabled_grey);
                    playerFourSubtitleColor = playerFourReady ? ViewDataBinding.getColorFromResource(this.emptyText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.emptyText, R.color.disabled_grey);
                }
            }
        }

        // second model: instagram views
        boolean playerTwoReady = false;
        int playerTwoPosition = 0;
        String playerTwoPositionStr = null;
        String playerTwoCaption = null;
        String playerTwoSubtitle = null;
        int playerTwoLabelColor = 0;
        int playerTwoCaptionColor = 0;
        int playerTwoSubtitleColor = 0;
        int playerTwoScoreColor = 0;
        int playerTwoSelectVisibility = 0;
        int playerTwoIconTint = 0;
        int playerTwoProgressTint = 0;
        // Second-model section; 0x21e004 is the union of its masks, and its bits come from
        // onChangePlayerThree.
        if ((dirtyFlags & 0x21e004L) != 0) {
            if ((dirtyFlags & 0x208004L) != 0 && playerTwoModel != null) {
                playerTwoSubtitle = playerTwoModel.getSubtitle();
            }
            if ((dirtyFlags & 0x204004L) != 0) {
                if (playerTwoModel != null) {
                    playerTwoPosition = playerTwoModel.getPosition();
                }
                playerTwoPositionStr = String.valueOf(playerTwoPosition);
            }
            if ((dirtyFlags & 0x210004L) != 0 && playerTwoModel != null) {
                playerTwoCaption = playerTwoModel.getCaption();
            }
            if ((dirtyFlags & 0x206004L) != 0) {
                // Read under 0x206004 because the progress bar needs the ready value even when
                // only the position changed.
                playerTwoReady = ViewDataBinding.safeUnbox(playerTwoModel != null ? playerTwoModel.getReady() : null);
                if ((dirtyFlags & 0x202004L) != 0) {
                    if (playerTwoReady) {
                        dirtyFlags |= 0x2000000L | 0x80000000000L | 0x80000000000000L | 0x800000000000000L;
                        dirtyFlags_1 |= 0x80L | 0x200L | 0x20000L;
                    } else {
                        dirtyFlags |= 0x1000000L | 0x40000000000L | 0x40000000000000L | 0x400000000000000L;
                        dirtyFlags_1 |= 0x40L | 0x100L | 0x10000L;
                    }
                }
                if ((dirtyFlags & 0x206004L) != 0) {
                    // Bit 0x8 of the local second word marks a ready model and gates the position
                    // re-read below.
                    if (playerTwoReady) {
                        dirtyFlags_1 |= 0x8L;
                    } else {
                        dirtyFlags_1 |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x202004L) != 0) {
                    playerTwoLabelColor = playerTwoReady ? ViewDataBinding.getColorFromResource(this.subtitleText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.subtitleText, R.color.disabled_grey);
                    playerTwoCaptionColor = playerTwoReady ? ViewDataBinding.getColorFromResource(this.balanceText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.balanceText, R.color.grey);
                    playerTwoScoreColor = playerTwoReady ? ViewDataBinding.getColorFromResource(this.labelText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.labelText, R.color.disabled_grey);
                    playerTwoSubtitleColor = playerTwoReady ? ViewDataBinding.getColorFromResource(this.hintText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.hintText, R.color.disabled_grey);
                    playerTwoSelectVisibility = playerTwoReady ? 0 : 8;
                    playerTwoProgressTint = playerTwoReady ? ViewDataBinding.getColorFromResource(this.loadingProgress, R.color.instagram_on) : ViewDataBinding.getColorFromResource(this.loadingProgress, R.color.disabled_grey);
                    playerTwoIconTint = playerTwoReady ? ViewDataBinding.getColorFromResource(this.iconImage, R.color.instagram_on) : ViewDataBinding.getColorFromResource(this.iconImage, R.color.disabled_grey);
                }
            }
        }

        // third model: twitter views
        boolean playerThreeReady = false;
        int playerThreePosition = 0;
        String playerThreePositionStr = null;
        String playerThreeCaption = null;
        String playerThreeSubtitle = null;
        int playerThreeLabelColor = 0;
        int playerThreeCaptionColor = 0;
        int playerThreeSubtitleColor = 0;
        int playerThreeScoreColor = 0;
        int playerThreeSelectVisibility = 0;
        int playerThreeIconTint = 0;
        int playerThreeProgressTint = 0;
        // Third-model section; 0x3e0008 is the union of its masks, and its bits come from
        // onChangePlayerFour.
        if ((dirtyFlags & 0x3e0008L) != 0) {
            if ((dirtyFlags & 0x240008L) != 0) {
                if (playerThreeModel != null) {
                    playerThreePosition = playerThreeModel.getPosition();
                }
                playerThreePositionStr = String.valueOf(playerThreePosition);
            }
            if ((dirtyFlags & 0x300008L) != 0 && playerThreeModel != null) {
                playerThreeCaption = playerThreeModel.getCaption();
            }
            if ((dirtyFlags & 0x260008L) != 0) {
                playerThreeReady = ViewDataBinding.safeUnbox(playerThreeModel != null ? playerThreeModel.getReady() : null);
                // 0x800000 marks a ready model and gates the position re-read below; it lies above
                // bit 21, so none of this section's view masks picks it up.
                dirtyFlags |= playerThreeReady ? 0x800000L : 0x400000L;
                if ((dirtyFlags & 0x220008L) != 0) {
                    if (playerThreeReady) {
                        dirtyFlags |= 0x80000000L | 0x2000000000L | 0x20000000000000L | 0x8000000000000000L;
                        dirtyFlags_1 |= 0x20L | 0x2000L | 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000000L | 0x1000000000L | 0x10000000000000L | 0x4000000000000000L;
                        dirtyFlags_1 |= 0x10L | 0x1000L | 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x220008L) != 0) {
                    playerThreeLabelColor = playerThreeReady ? ViewDataBinding.getColorFromResource(this.dateText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.dateText, R.color.grey);
                    playerThreeScoreColor = playerThreeReady ? ViewDataBinding.getColorFromResource(this.titleText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.titleText, R.color.disabled_grey);
                    playerThreeCaptionColor = playerThreeReady ? ViewDataBinding.getColorFromResource(this.priceText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.priceText, R.color.grey);
                    playerThreeSelectVisibility = playerThreeReady ? 0 : 8;
                    playerThreeIconTint = playerThreeReady ? ViewDataBinding.getColorFromResource(this.priceIcon, R.color.twitter_blue) : ViewDataBinding.getColorFromResource(this.priceIcon, R.color.grey);
                    playerThreeProgressTint = playerThreeReady ? ViewDataBinding.getColorFromResource(this.balanceProgress, R.color.twitter_blue) : ViewDataBinding.getColorFromResource(this.balanceProgress, R.color.disabled_grey);
                    playerThreeSubtitleColor = playerThreeReady ? ViewDataBinding.getColorFromResource(this.amountText, R.color.colorAccent) : ViewDataBinding.getColorFromResource(this.amountText, R.color.disabled_grey);
                }
            }
            // Like the other subtitles, left null for a null model, so the text is set to null.
            if ((dirtyFlags & 0x280008L) != 0 && playerThreeModel != null) {
                playerThreeSubtitle = playerThreeModel.getSubtitle();
            }
        }

        // a ready model's progress shows its position, otherwise a full bar
        if ((dirtyFlags_1 & 0x8L) != 0 && playerTwoModel != null) {
            playerTwoPosition = playerTwoModel.getPosition();
        }
        // When only the ready property changed, for example bit 0x40 on the first model, the
        // position step above was skipped because its mask lacks that bit, leaving position at 0.
        // These re-reads fetch it for a ready model: ready turning true with position 42 gives
        // progress 42 rather than 0.
        if ((dirtyFlags & 0x200000000000L) != 0 && playerOneModel != null) {
            playerOnePosition = playerOneModel.getPosition();
        }
        if ((dirtyFlags & 0x8000000000000L) != 0 && playerFourModel != null) {
            playerFourPosition = playerFourModel.getPosition();
        }
        if ((dirtyFlags & 0x800000L) != 0 && playerThreeModel != null) {
            playerThreePosition = playerThreeModel.getPosition();
        }
        // The 0 in the outer branch is never written, since setProgress runs under the same mask;
        // a null model is not ready and so gets 100.
        int playerThreeProgress = (dirtyFlags & 0x260008L) != 0 ? (playerThreeReady ? playerThreePosition : 100) : 0;
        int playerOneProgress = (dirtyFlags & 0x200061L) != 0 ? (playerOneReady ? playerOnePosition : 100) : 0;
        int playerFourProgress = (dirtyFlags & 0x200602L) != 0 ? (playerFourReady ? playerFourPosition : 100) : 0;
        int playerTwoProgress = (dirtyFlags & 0x206004L) != 0 ? (playerTwoReady ? playerTwoPosition : 100) : 0;

        // Only the full-invalidation bit attaches listeners, so they are set on the first pass and
        // after each invalidateAll, not on model changes.
        if ((dirtyFlags & 0x200000L) != 0) {
            // Source ids by view: bottomLayout 1, contentLayout 3, arrowImage 5, badgeImage 7,
            // startIcon 6, endIcon 8, footerLayout 2 and actionLayout 4.
            this.bottomLayout.setOnClickListener(mCallback1);
            this.contentLayout.setOnClickListener(mCallback7);
            this.arrowImage.setOnClickListener(mCallback5);
            this.badgeImage.setOnClickListener(mCallback3);
            this.startIcon.setOnClickListener(mCallback4);
            this.endIcon.setOnClickListener(mCallback2);
            this.footerLayout.setOnClickListener(mCallback8);
            this.actionLayout.setOnClickListener(mCallback6);
        }
        // Each block below writes only locals computed under the same mask above, so the blocks
        // can run in any order.
        if ((dirtyFlags & 0x200081L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, playerOneSubtitle);
        }
        if ((dirtyFlags & 0x200041L) != 0) {
            this.countText.setTextColor(playerOneSubtitleColor);
            this.statusText.setTextColor(playerOneLabelColor);
            this.detailText.setTextColor(playerOneCaptionColor);
            this.valueText.setTextColor(playerOneScoreColor);
            this.arrowImage.setVisibility(playerOneSelectVisibility);
            // Image and progress tint lists exist from API 21; on older releases the texts,
            // colors, visibility and progress still update but the tints are left unchanged.
            if(getBuildSdkInt() >= 21) {
                // The single computed color is wrapped into a state list that applies it in every
                // view state.
                this.thumbnailImage.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerOneIconTint));
                this.secondaryProgress.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerOneProgressTint));
            }
        }
        if ((dirtyFlags & 0x200101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailText, playerOneCaption);
        }
        if ((dirtyFlags & 0x200061L) != 0) {
            // Example: a ready model at position 42 sets 42; a model that is not ready sets 100.
            this.secondaryProgress.setProgress(playerOneProgress);
        }
        if ((dirtyFlags & 0x200021L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, playerOnePositionStr);
        }
        if ((dirtyFlags & 0x208004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, playerTwoSubtitle);
        }
        // Second-model colors and select visibility; badgeImage is the view whose click carries
        // source 7.
        if ((dirtyFlags & 0x202004L) != 0) {
            this.hintText.setTextColor(playerTwoSubtitleColor);
            this.subtitleText.setTextColor(playerTwoLabelColor);
            this.balanceText.setTextColor(playerTwoCaptionColor);
            this.labelText.setTextColor(playerTwoScoreColor);
            this.badgeImage.setVisibility(playerTwoSelectVisibility);
            if(getBuildSdkInt() >= 21) {
                this.iconImage.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerTwoIconTint));
                this.loadingProgress.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerTwoProgressTint));
            }
        }
        if ((dirtyFlags & 0x210004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceText, playerTwoCaption);
        }
        if ((dirtyFlags & 0x206004L) != 0) {
            this.loadingProgress.setProgress(playerTwoProgress);
        }
        if ((dirtyFlags & 0x204004L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, playerTwoPositionStr);
        }
        // Third-model colors and select visibility; startIcon carries source 6 when clicked.
        if ((dirtyFlags & 0x220008L) != 0) {
            this.startIcon.setVisibility(playerThreeSelectVisibility);
            this.amountText.setTextColor(playerThreeSubtitleColor);
            this.dateText.setTextColor(playerThreeLabelColor);
            this.priceText.setTextColor(playerThreeCaptionColor);
            this.titleText.setTextColor(playerThreeScoreColor);
            if(getBuildSdkInt() >= 21) {
                this.priceIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerThreeIconTint));
                this.balanceProgress.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerThreeProgressTint));
            }
        }
        // Fourth-model colors and select visibility; endIcon carries source 8 when clicked.
        if ((dirtyFlags & 0x200202L) != 0) {
            this.endIcon.setVisibility(playerFourSelectVisibility);
            this.emptyText.setTextColor(playerFourSubtitleColor);
            this.helpText.setTextColor(playerFourLabelColor);
            this.disclaimerText.setTextColor(playerFourCaptionColor);
            this.scoreText.setTextColor(playerFourScoreColor);
            if(getBuildSdkInt() >= 21) {
                this.helpIcon.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerFourIconTint));
                this.scoreProgress.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(playerFourProgressTint));
            }
        }
        if ((dirtyFlags & 0x280008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, playerThreeSubtitle);
        }
        if ((dirtyFlags & 0x300008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, playerThreeCaption);
        }
        if ((dirtyFlags & 0x260008L) != 0) {
            this.balanceProgress.setProgress(playerThreeProgress);
        }
        if ((dirtyFlags & 0x240008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, playerThreePositionStr);
        }
        if ((dirtyFlags & 0x200802L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emptyText, playerFourSubtitle);
        }
        if ((dirtyFlags & 0x201002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.disclaimerText, playerFourCaption);
        }
        // Progress for the fourth model, driven by both its ready bit 0x200 and position bit
        // 0x400.
        if ((dirtyFlags & 0x200602L) != 0) {
            this.scoreProgress.setProgress(playerFourProgress);
        }
        if ((dirtyFlags & 0x200402L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scoreText, playerFourPositionStr);
        }
    }
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        boolean tabViewModelJavaLangObjectNull = false;
        switch(sourceId) {
            // Source 2 comes from footerLayout through mCallback8.
            case 2: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.onTwitterClick();
                }
                break;
            }
            // Source 4 comes from actionLayout through mCallback6.
            case 4: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.onYoutubeClick();
                }
                break;
            }
            // Source 6 comes from startIcon through mCallback4; that view is visible only while
            // the third model is ready.
            case 6: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.selectSocial(1);
                }
                break;
            }
            // Source 8 comes from endIcon through mCallback2, visible only while the fourth model
            // is ready; the argument here is 4, not 3.
            case 8: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.selectSocial(4);
                }
                break;
            }
            // Source 3 comes from contentLayout through mCallback7.
            case 3: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.onInstagramClick();
                }
                break;
            }
            // Source 7 comes from badgeImage through mCallback3, visible only while the second
            // model is ready.
            case 7: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.selectSocial(2);
                }
                break;
            }
            // Source 1 comes from bottomLayout through mCallback1.
            case 1: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.onFacebookClick();
                }
                break;
            }
            // Source 5 comes from arrowImage through mCallback5, visible only while the first
            // model is ready.
            case 5: {
                SocialScoreFragment.SocialClickHandler tabViewModel = this.tabViewModel;
                tabViewModelJavaLangObjectNull = (tabViewModel) != (null);
                if (tabViewModelJavaLangObjectNull) {
                    tabViewModel.selectSocial(0);
                }
                break;
            }
        }
    }
}

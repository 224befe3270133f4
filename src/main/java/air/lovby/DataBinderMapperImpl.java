/*
 * Maps inflated layouts to their binding classes for Android data binding. A resource layout id is
 * first turned into a small local number from 1 to 32 through layoutIdMap. getDataBinder switches
 * on that number, checks that the root view's tag names the expected layout and builds the
 * matching binding. getLayoutId goes the other way, from a root tag string to the resource id,
 * through a separate table built only when first needed. Both tables list the same 32 layouts and
 * must stay in step with the switch, and collectDependencies names the base adapters mapper as one
 * more mapper to consult.
 */
package air.lovby;

import air.lovby.binding.ApprovalBinding;
import air.lovby.binding.BadgeContentBinding;
import air.lovby.binding.BadgeDialogBinding;
import air.lovby.binding.BadgeItemBinding;
import air.lovby.binding.BadgeGroupItemBinding;
import air.lovby.binding.BadgeLevelItemBinding;
import air.lovby.binding.BadgesBinding;
import air.lovby.binding.BadgesScreenBinding;
import air.lovby.binding.BalanceFragmentBinding;
import air.lovby.binding.CollapsingToolbarBinding;
import air.lovby.binding.CurriculumBinding;
import air.lovby.binding.SocialLinkItemBinding;
import air.lovby.binding.SocialStatItemBinding;
import air.lovby.binding.ApprovalFailuresDialogBinding;
import air.lovby.binding.DialogBonusBindingImpl;
import air.lovby.binding.ApprovalListBinding;
import air.lovby.binding.FriendItemBinding;
import air.lovby.binding.FriendsBindingImpl;
import air.lovby.binding.FullscreenImageBindingImpl;
import air.lovby.binding.FullscreenGalleryBindingImpl;
import air.lovby.binding.ApprovalItemBinding;
import air.lovby.binding.MissionBinding;
import air.lovby.binding.MissionGalleryItemBindingImpl;
import air.lovby.binding.MissionStepInputBindingImpl;
import air.lovby.binding.MissionStepGroupBindingImpl;
import air.lovby.binding.ProfileBadgesBindingImpl;
import air.lovby.binding.ProfileBinding;
import air.lovby.binding.ProofBinding;
import air.lovby.binding.ProofScreenBinding;
import air.lovby.binding.ScoreBindingImpl;
import air.lovby.binding.StatusBinding;
import air.lovby.binding.ToolbarBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout it does not handle. Each constant must stay unique and
   * positive, or two layouts would share a switch case or be skipped.
   */
  private static final int LAYOUT_ACTIVITYAPPROVEMENTS = 1;

  private static final int LAYOUT_ACTIVITYBADGES = 2;

  private static final int LAYOUT_ACTIVITYFRIENDS = 3;

  private static final int LAYOUT_ACTIVITYFULLSCREENGALLERYVIEWER = 4;

  private static final int LAYOUT_ACTIVITYFULLSCREENIMAGEVIEWER = 5;

  private static final int LAYOUT_ACTIVITYMISSION = 6;

  private static final int LAYOUT_ACTIVITYPRIZESTATUS = 7;

  private static final int LAYOUT_ACTIVITYPROFILE = 8;

  private static final int LAYOUT_ACTIVITYPROOF = 9;

  private static final int LAYOUT_ACTIVITYBARLAYOUT = 10;

  private static final int LAYOUT_APPROVALLISTITEM = 11;

  private static final int LAYOUT_APPROVEMENTFAILURESDIALOG = 12;

  private static final int LAYOUT_BADGEDIALOG = 13;

  private static final int LAYOUT_BADGEGROUPLISTITEM = 14;

  private static final int LAYOUT_BADGELEVELLISTITEM = 15;

  private static final int LAYOUT_BADGELISTITEM = 16;

  private static final int LAYOUT_BADGESPROFILEROWITEM = 17;

  private static final int LAYOUT_BONUSDIALOG = 18;

  private static final int LAYOUT_COLLAPSINGAPPBAR = 19;

  private static final int LAYOUT_CONTENTBADGES = 20;

  private static final int LAYOUT_CURRICULUMLISTITEM = 21;

  private static final int LAYOUT_FRAGMENTAPPROVALLIST = 22;

  private static final int LAYOUT_FRAGMENTBADGES = 23;

  private static final int LAYOUT_FRAGMENTBALANCE = 24;

  private static final int LAYOUT_FRAGMENTSOCIALCURRICULUM = 25;

  private static final int LAYOUT_FRAGMENTSOCIALSCORE = 26;

  private static final int LAYOUT_FRIENDLISTITEM = 27;

  private static final int LAYOUT_LISTPROOFITEM = 28;

  private static final int LAYOUT_MISSIONGALLERYLISTITEM = 29;

  private static final int LAYOUT_MISSIONSTEPSGROUP = 30;

  private static final int LAYOUT_MISSIONSTEPSITEM = 31;

  private static final int LAYOUT_SOCIALSTATLISTITEM = 32;

  /**
   * Sized for the 32 entries put below, so the array holds them without growing. Keys are resource
   * layout ids and values are the local numbers above.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(32);

  static {
    // Filled once when the class loads, before any getDataBinder call can read it. A new layout
    // needs a constant, an entry here, a switch case and a tag entry in InnerLayoutIdLookup;
    // without the entry here, binding it returns null.
    layoutIdMap.put(R.layout.activity_approvements, LAYOUT_ACTIVITYAPPROVEMENTS);
    layoutIdMap.put(R.layout.activity_badges, LAYOUT_ACTIVITYBADGES);
    layoutIdMap.put(R.layout.activity_friends, LAYOUT_ACTIVITYFRIENDS);
    layoutIdMap.put(R.layout.activity_full_screen_gallery_viewer, LAYOUT_ACTIVITYFULLSCREENGALLERYVIEWER);
    layoutIdMap.put(R.layout.activity_full_screen_image_viewer, LAYOUT_ACTIVITYFULLSCREENIMAGEVIEWER);
    layoutIdMap.put(R.layout.activity_mission, LAYOUT_ACTIVITYMISSION);
    layoutIdMap.put(R.layout.activity_prize_status, LAYOUT_ACTIVITYPRIZESTATUS);
    layoutIdMap.put(R.layout.activity_profile, LAYOUT_ACTIVITYPROFILE);
    layoutIdMap.put(R.layout.activity_proof, LAYOUT_ACTIVITYPROOF);
    layoutIdMap.put(R.layout.activitybar_layout, LAYOUT_ACTIVITYBARLAYOUT);
    layoutIdMap.put(R.layout.approval_list_item, LAYOUT_APPROVALLISTITEM);
    layoutIdMap.put(R.layout.approvement_failures_dialog, LAYOUT_APPROVEMENTFAILURESDIALOG);
    layoutIdMap.put(R.layout.badge_dialog, LAYOUT_BADGEDIALOG);
    layoutIdMap.put(R.layout.badge_group_list_item, LAYOUT_BADGEGROUPLISTITEM);
    layoutIdMap.put(R.layout.badge_level_list_item, LAYOUT_BADGELEVELLISTITEM);
    layoutIdMap.put(R.layout.badge_list_item, LAYOUT_BADGELISTITEM);
    layoutIdMap.put(R.layout.badges_profilerow_item, LAYOUT_BADGESPROFILEROWITEM);
    layoutIdMap.put(R.layout.bonus_dialog, LAYOUT_BONUSDIALOG);
    layoutIdMap.put(R.layout.collapsing_appbar, LAYOUT_COLLAPSINGAPPBAR);
    layoutIdMap.put(R.layout.content_badges, LAYOUT_CONTENTBADGES);
    layoutIdMap.put(R.layout.curriculum_list_item, LAYOUT_CURRICULUMLISTITEM);
    layoutIdMap.put(R.layout.fragment_approval_list, LAYOUT_FRAGMENTAPPROVALLIST);
    layoutIdMap.put(R.layout.fragment_badges, LAYOUT_FRAGMENTBADGES);
    layoutIdMap.put(R.layout.fragment_balance, LAYOUT_FRAGMENTBALANCE);
    layoutIdMap.put(R.layout.fragment_social_curriculum, LAYOUT_FRAGMENTSOCIALCURRICULUM);
    layoutIdMap.put(R.layout.fragment_social_score, LAYOUT_FRAGMENTSOCIALSCORE);
    layoutIdMap.put(R.layout.friend_list_item, LAYOUT_FRIENDLISTITEM);
    layoutIdMap.put(R.layout.list_proof_item, LAYOUT_LISTPROOFITEM);
    layoutIdMap.put(R.layout.mission_gallery_list_item, LAYOUT_MISSIONGALLERYLISTITEM);
    layoutIdMap.put(R.layout.mission_steps_group, LAYOUT_MISSIONSTEPSGROUP);
    layoutIdMap.put(R.layout.mission_steps_item, LAYOUT_MISSIONSTEPSITEM);
    layoutIdMap.put(R.layout.socialstat_list_item, LAYOUT_SOCIALSTATLISTITEM);
  }

  /**
   * Takes the inflated root view and the layout it came from, and returns the binding built over
   * that view, or null when the layout is not one of the 32 listed here. bindingComponent is
   * passed unchanged to each binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.bonus_dialog maps to 18, which selects the bonus_dialog case. A layout
    // id that is not in the table yields 0, and the method returns null without reading the tag.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root tag records which layout the view was inflated from, in the form
      // "layout/<name>_0". A view with no tag cannot be checked, so it fails here before any case
      // is tried.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a new binding or throws, and all 32 local numbers have a case,
      // so a known layout never reaches the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAPPROVEMENTS: {
          // Calling equals on the literal means a tag that is not a String just fails to match
          // instead of throwing ClassCastException. A mismatch means the view was not inflated
          // from activity_approvements, and the exception reports the tag it actually found.
          if ("layout/activity_approvements_0".equals(tag)) {
            return new ApprovalBinding(bindingComponent, view);
          }
          // Thrown instead of falling through, so a wrong tag never reaches the next case or the
          // null return.
          throw new IllegalArgumentException("The tag for activity_approvements is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBADGES: {
          if ("layout/activity_badges_0".equals(tag)) {
            return new BadgesScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_badges is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFRIENDS: {
          if ("layout/activity_friends_0".equals(tag)) {
            return new FriendsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_friends is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENGALLERYVIEWER: {
          if ("layout/activity_full_screen_gallery_viewer_0".equals(tag)) {
            return new FullscreenGalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_gallery_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENIMAGEVIEWER: {
          if ("layout/activity_full_screen_image_viewer_0".equals(tag)) {
            return new FullscreenImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_image_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMISSION: {
          if ("layout/activity_mission_0".equals(tag)) {
            return new MissionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_mission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIZESTATUS: {
          if ("layout/activity_prize_status_0".equals(tag)) {
            return new StatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_prize_status is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROFILE: {
          if ("layout/activity_profile_0".equals(tag)) {
            return new ProfileBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROOF: {
          if ("layout/activity_proof_0".equals(tag)) {
            // ProofScreenBinding binds activity_proof, while list_proof_item uses ProofBinding. The two
            // similar names belong to different layouts.
            return new ProofScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_proof is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBARLAYOUT: {
          if ("layout/activitybar_layout_0".equals(tag)) {
            // activitybar_layout is bound by ToolbarBinding, while the separate collapsing_appbar
            // layout uses CollapsingToolbarBinding.
            return new ToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activitybar_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_APPROVALLISTITEM: {
          if ("layout/approval_list_item_0".equals(tag)) {
            return new ApprovalItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for approval_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_APPROVEMENTFAILURESDIALOG: {
          if ("layout/approvement_failures_dialog_0".equals(tag)) {
            return new ApprovalFailuresDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for approvement_failures_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGEDIALOG: {
          if ("layout/badge_dialog_0".equals(tag)) {
            return new BadgeDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for badge_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGEGROUPLISTITEM: {
          if ("layout/badge_group_list_item_0".equals(tag)) {
            // BadgeItemBinding binds badge_group_list_item, while badge_list_item uses
            // BadgeGroupItemBinding. The two similar names belong to different layouts.
            return new BadgeItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for badge_group_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGELEVELLISTITEM: {
          if ("layout/badge_level_list_item_0".equals(tag)) {
            return new BadgeLevelItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for badge_level_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGELISTITEM: {
          if ("layout/badge_list_item_0".equals(tag)) {
            return new BadgeGroupItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for badge_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BADGESPROFILEROWITEM: {
          if ("layout/badges_profilerow_item_0".equals(tag)) {
            return new ProfileBadgesBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for badges_profilerow_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BONUSDIALOG: {
          if ("layout/bonus_dialog_0".equals(tag)) {
            return new DialogBonusBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bonus_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_COLLAPSINGAPPBAR: {
          if ("layout/collapsing_appbar_0".equals(tag)) {
            return new CollapsingToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for collapsing_appbar is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTBADGES: {
          if ("layout/content_badges_0".equals(tag)) {
            return new BadgeContentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for content_badges is invalid. Received: " + tag);
        }
        case  LAYOUT_CURRICULUMLISTITEM: {
          if ("layout/curriculum_list_item_0".equals(tag)) {
            // curriculum_list_item is bound by SocialLinkItemBinding and
            // fragment_social_curriculum by CurriculumBinding, so here the binding names do not
            // follow the layout names.
            return new SocialLinkItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for curriculum_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAPPROVALLIST: {
          if ("layout/fragment_approval_list_0".equals(tag)) {
            return new ApprovalListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_approval_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBADGES: {
          if ("layout/fragment_badges_0".equals(tag)) {
            return new BadgesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_badges is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBALANCE: {
          if ("layout/fragment_balance_0".equals(tag)) {
            return new BalanceFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_balance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOCIALCURRICULUM: {
          if ("layout/fragment_social_curriculum_0".equals(tag)) {
            return new CurriculumBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_social_curriculum is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOCIALSCORE: {
          if ("layout/fragment_social_score_0".equals(tag)) {
            return new ScoreBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_social_score is invalid. Received: " + tag);
        }
        case  LAYOUT_FRIENDLISTITEM: {
          if ("layout/friend_list_item_0".equals(tag)) {
            return new FriendItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for friend_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTPROOFITEM: {
          if ("layout/list_proof_item_0".equals(tag)) {
            return new ProofBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for list_proof_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MISSIONGALLERYLISTITEM: {
          if ("layout/mission_gallery_list_item_0".equals(tag)) {
            return new MissionGalleryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mission_gallery_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MISSIONSTEPSGROUP: {
          if ("layout/mission_steps_group_0".equals(tag)) {
            return new MissionStepGroupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mission_steps_group is invalid. Received: " + tag);
        }
        case  LAYOUT_MISSIONSTEPSITEM: {
          if ("layout/mission_steps_item_0".equals(tag)) {
            return new MissionStepInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for mission_steps_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SOCIALSTATLISTITEM: {
          if ("layout/socialstat_list_item_0".equals(tag)) {
            return new SocialStatItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for socialstat_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIdMap has no entry for layoutId. Null tells the caller this mapper
    // does not know the layout.
    return null;
  }

  /**
   * Array form for a layout bound over several root views. It reads the tag from the first view
   * only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null at once, before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only for layouts this mapper knows, and a missing tag throws. This
      // method builds no binding for any of them, so every path past the check returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper comes from the androidx data binding library, and each call creates
    // a new instance of it.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, which is never a valid resource id, so callers
    // can test the result against 0.
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here first loads InnerLayoutIdLookup, so its map is built only when a tag
    // lookup is needed. For "layout/bonus_dialog_0" the result is R.layout.bonus_dialog.
    Integer layoutId = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, so an unknown tag gives 0 instead of a
    // NullPointerException.
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR._all has a name; the other property ids are plain numbers in this app.
    return localId == BR._all ? "_all" : null;
  }

  /** Root tag ("layout/<name>_0") to layout id, for binding a view by its tag alone. */
  private static class InnerLayoutIdLookup {
    /**
     * Each key is the same string getDataBinder compares against for that layout. So a layout id
     * found here from a root tag passes the tag check there for the same view.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      // With HashMap's default load factor of 0.75, a capacity of 32 allows 24 entries before the
      // table doubles, so these 32 puts cause one resize.
      sKeys.put("layout/activity_approvements_0", R.layout.activity_approvements);
      sKeys.put("layout/activity_badges_0", R.layout.activity_badges);
      sKeys.put("layout/activity_friends_0", R.layout.activity_friends);
      sKeys.put("layout/activity_full_screen_gallery_viewer_0", R.layout.activity_full_screen_gallery_viewer);
      sKeys.put("layout/activity_full_screen_image_viewer_0", R.layout.activity_full_screen_image_viewer);
      sKeys.put("layout/activity_mission_0", R.layout.activity_mission);
      sKeys.put("layout/activity_prize_status_0", R.layout.activity_prize_status);
      sKeys.put("layout/activity_profile_0", R.layout.activity_profile);
      sKeys.put("layout/activity_proof_0", R.layout.activity_proof);
      sKeys.put("layout/activitybar_layout_0", R.layout.activitybar_layout);
      sKeys.put("layout/approval_list_item_0", R.layout.approval_list_item);
      sKeys.put("layout/approvement_failures_dialog_0", R.layout.approvement_failures_dialog);
      sKeys.put("layout/badge_dialog_0", R.layout.badge_dialog);
      sKeys.put("layout/badge_group_list_item_0", R.layout.badge_group_list_item);
      sKeys.put("layout/badge_level_list_item_0", R.layout.badge_level_list_item);
      sKeys.put("layout/badge_list_item_0", R.layout.badge_list_item);
      sKeys.put("layout/badges_profilerow_item_0", R.layout.badges_profilerow_item);
      sKeys.put("layout/bonus_dialog_0", R.layout.bonus_dialog);
      sKeys.put("layout/collapsing_appbar_0", R.layout.collapsing_appbar);
      sKeys.put("layout/content_badges_0", R.layout.content_badges);
      sKeys.put("layout/curriculum_list_item_0", R.layout.curriculum_list_item);
      sKeys.put("layout/fragment_approval_list_0", R.layout.fragment_approval_list);
      sKeys.put("layout/fragment_badges_0", R.layout.fragment_badges);
      sKeys.put("layout/fragment_balance_0", R.layout.fragment_balance);
      sKeys.put("layout/fragment_social_curriculum_0", R.layout.fragment_social_curriculum);
      sKeys.put("layout/fragment_social_score_0", R.layout.fragment_social_score);
      sKeys.put("layout/friend_list_item_0", R.layout.friend_list_item);
      sKeys.put("layout/list_proof_item_0", R.layout.list_proof_item);
      sKeys.put("layout/mission_gallery_list_item_0", R.layout.mission_gallery_list_item);
      sKeys.put("layout/mission_steps_group_0", R.layout.mission_steps_group);
      sKeys.put("layout/mission_steps_item_0", R.layout.mission_steps_item);
      sKeys.put("layout/socialstat_list_item_0", R.layout.socialstat_list_item);
    }
  }
}

/*
 * Drives an ExpandableListView of mission steps: each Instruction in the steps list is a group,
 * and its children come from stepsByGroup under the key String.valueOf(order). Child rows render
 * JSON content into views and set the action button and proof input from the step's Challenge
 * state and the mission's last instruction number. They report button taps through
 * OnStepActionListener. onGroupExpanded keeps at most one group open by collapsing the previous
 * one. The fields actionLinkEnabled, stepType and currentState are rewritten on every child bind.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.model.Challenge;
import air.lovby.model.Instruction;
import air.lovby.model.Mission;
import air.lovby.model.StringsInitializer;
import air.lovby.prefs.ParameterRepository;
import air.lovby.utils.AppUtils;
import air.lovby.utils.AwsomeTextView;
import air.lovby.utils.HtmlTextUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionStepsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private Challenge currentState;
    private Mission progress;
    private AppUtils mediaHelper;
    private StringsInitializer strings;
    private List<Instruction> steps;
    private ExpandableListView listView;
    private HashMap<String, List<Instruction>> stepsByGroup;
    private OnStepActionListener listener;
    /**
     * Set to index+1 for each rendered content view and used as that view's id; it carries nothing
     * between renders.
     */
    private int lastViewId = 0;
    /**
     * Written in getChildView and read when a button is tapped, so a tap reports the value left by
     * the most recent child bind.
     */
    private Boolean actionLinkEnabled = false;
    private String stepType;
    /**
     * Index of the open group; -1 before any group has been expanded.
     */
    private int expandedGroup = -1;
    /**
     * Adapter-wide flag, set by the first successful image load and not reset here, so that load
     * triggers a single notifyDataSetChanged.
     */
    private Boolean imageLoaded = false;

    public MissionStepsAdapter(Context context,
                               ExpandableListView listView,
                               List<Instruction> steps,
                               HashMap<String, List<Instruction>> stepsByGroup,
                               Mission progress,
                               MissionStepsAdapter.OnStepActionListener listener) {
        this.context = context;
        // The cast requires an Activity; any other Context throws ClassCastException.
        Activity activity = (Activity)context;
        activity.getApplication();
        mediaHelper = new AppUtils(context);
        strings = new StringsInitializer(context);
        this.listView = listView;

        this.steps = steps;
        this.stepsByGroup = stepsByGroup;
        this.progress = progress;

        new ParameterRepository(activity.getApplication());
        this.listener = listener;

    }
    /**
     * Implemented by the host to handle a step's button tap. It receives the child row, its
     * Instruction, the group count and the ActionLink flag.
     */
    public interface OnStepActionListener {
        void onStepAction(View step, Instruction instruction, int totalSteps, Boolean actionLinkEnabled);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, e.g. the first child of every group has id 0. This
        // matches hasStableIds returning false, which tells the list not to rely on ids.
        return (long) childPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range group position is clamped to the last step, e.g. position 5 with 3 steps
        // reads step 2. With no steps the index becomes -1 and get throws
        // IndexOutOfBoundsException.
        if(groupPosition >= steps.size()) {
            groupPosition = steps.size() - 1;
        }
        final Instruction step = (Instruction) steps.get(groupPosition);
        // Children are looked up by the step's order as a String, not by group position; a missing
        // key makes this throw NullPointerException.
        return stepsByGroup.get(String.valueOf(step.getOrder())).get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(groupPosition >= steps.size()) {
            groupPosition = steps.size() - 1;
        }
        Instruction step = (Instruction) steps.get(groupPosition);
        int order = step.getOrder();

        // A missing key throws NullPointerException with the given message instead of returning 0.
        return Objects.requireNonNull(stepsByGroup.get(String.valueOf(order)), "Valore nullo in adapter step missioni").size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(groupPosition >= steps.size()) {
            groupPosition = steps.size() - 1;
        }
        return steps.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return steps.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final Instruction step = (Instruction) getChild(groupPosition, childPosition);

        // convertView is reused when the list passes one back, so each piece of view state below
        // is set on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.mission_steps_item, null);
            }
        }
        ConstraintLayout layout = convertView.findViewById(R.id.mission_item_layout);
        // Child rows take the opposite colour of their group header: group 0's header is
        // mission_step_1 and its children mission_step_2.
        if(groupPosition % 2 == 0){
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.mission_step_2));
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.mission_step_1));
        }
        final View rowView = convertView;
        Button buttonStep = convertView.findViewById(R.id.mission_step_button);
        EditText editStep = convertView.findViewById(R.id.mission_step_input);
        LinearLayout innerLayout = convertView.findViewById(R.id.mission_step_layout);
        final TextView disclaimer = (TextView) convertView.findViewById(R.id.mission_step_privacy_disclaimer);
        // Malformed content is only logged. Invalid JSON fails before renderSteps clears the
        // layout, so the row keeps whatever content it had.
        try {
            renderSteps(innerLayout, step.getJsonContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buttonStep.setText(step.getCta());
        editStep.setHint(strings.getShortString(773));
        // Overwrites the adapter-wide state with this step's values; getGroupView uses its own
        // local instead.
        this.currentState = step.getDetail();
        stepType = step.getType();
        // Executed steps lock the input and disable the button, except ActionLink steps, which
        // stay tappable and set actionLinkEnabled. Unexecuted steps are tappable only up to the
        // mission's last instruction number. For example, with 2, groups 0 to 2 are enabled and
        // group 3 is not.
        if(currentState.getExecuted()){
            if(!step.getType().equals("ActionLink") ) {
                buttonStep.setEnabled(false);
                actionLinkEnabled = false;
            } else {
                actionLinkEnabled = true;
                buttonStep.setEnabled(true);
            }
            editStep.setEnabled(false);
        } else {
            actionLinkEnabled = false;
            editStep.setEnabled(true);
            if (groupPosition > progress.getLastInstructionNum()) {
                buttonStep.setEnabled(false);
            } else {
                buttonStep.setEnabled(true);
            }
        }

        // Reset on every bind so a row recycled from an ActionProof step doesn't keep the
        // disclaimer.
        disclaimer.setVisibility(View.GONE);
        // Proof steps show the text input unless the challenge type is "Image" or "pdf". Saved
        // payload is prefilled when non-empty; a row last bound to another step is cleared.
        if(stepType.equals("ActionProof")){
            if("Image".equals(currentState.getChallengeType()) || "pdf".equals(currentState.getChallengeType())){
                editStep.setVisibility(View.GONE);
            } else {
                editStep.setVisibility(View.VISIBLE);
                if(currentState.getPayload() != null && !currentState.getPayload().equals("")){
                    editStep.setText(HtmlTextUtils.toSpanned(currentState.getPayload()));
                } else if (editStep.getTag(R.id.mission_step_input) != step) {
                    editStep.setText("");
                }
                // The tag stores this Instruction by reference. The check above compares it with
                // != to tell a rebind of the same step from a reused row.
                editStep.setTag(R.id.mission_step_input, step);
            }
            disclaimer.setVisibility(View.VISIBLE);
            disclaimer.setText(HtmlTextUtils.toSpanned(strings.getLongString(767)));
            // LinkMovementMethod makes links in the spanned disclaimer respond to taps.
            disclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            editStep.setVisibility(View.GONE);
        }

        // Gestione del click sul singolo step
        buttonStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, replacing the previous one. It captures
                // this row and step but reads actionLinkEnabled only when tapped.
                listener.onStepAction(rowView, step, getGroupCount(), actionLinkEnabled);
            }
        });

        return rowView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // getGroup clamps the position, so an out-of-range header shows the last step.
        final Instruction instruction = (Instruction) getGroup(groupPosition);
        String title = (String) instruction.getTitle();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.mission_steps_group, null);
            }
        }

        ConstraintLayout groupLayout = convertView.findViewById(R.id.mission_groupLayout);
        TextView stepTitle = (TextView) convertView.findViewById(R.id.mission_step_title);
        TextView stepOrder = (TextView) convertView.findViewById(R.id.mission_step_order);
        AwsomeTextView icon = (AwsomeTextView) convertView.findViewById(R.id.mission_step_check);
        // Local variable; the field of the same name is left untouched.
        Challenge currentState = instruction.getDetail();
        if(groupPosition % 2 == 0){
            groupLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mission_step_1));
        } else {
            groupLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.mission_step_2));
        }
        stepTitle.setTypeface(null, Typeface.BOLD);
        stepTitle.setText(title);
        // Executed steps swap the number for the check icon; others show the 1-based position,
        // e.g. group 0 reads "1".
        if(currentState.getExecuted()){
            icon.setVisibility(View.VISIBLE);
            stepOrder.setText("");
        } else {
            icon.setVisibility(View.GONE);
            stepOrder.setText(String.valueOf(groupPosition+1));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapsing the previously open group keeps at most one expanded; re-expanding the same
        // group skips the collapse.
        if (groupPosition != expandedGroup) {
            listView.collapseGroup(expandedGroup);
        }
        super.onGroupExpanded(groupPosition);
        expandedGroup = groupPosition;

    }

    private void renderSteps(LinearLayout layout, String jsonSource) throws JSONException {
        // Expects a JSON array of objects, each with string "type" and "value", both trimmed; a
        // missing key throws JSONException out to getChildView.
        JSONArray jContent = new JSONArray(jsonSource);
        // Cleared before adding because the layout belongs to a recycled row that may still hold
        // another step's content.
        layout.removeAllViews();
        for (int i = 0; i < jContent.length(); i++) {
            JSONObject jObject = jContent.getJSONObject(i);
            String main = jObject.getString("type").trim();
            String text = jObject.getString("value").trim();
            // Only "text" and "img" are rendered; other types add no view.
            switch (main) {
                case "text":
                    TextView content = new TextView(context);
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                    content.setText(HtmlTextUtils.toSpanned(text));
                    // Forces left-to-right layout direction for text blocks whatever the locale.
                    content.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    // Ids run from 1, e.g. the element at index 2 gets id 3, so ids stay distinct
                    // within this layout.
                    lastViewId = i + 1;
                    content.setId(lastViewId);
                    layout.addView(content);
                    break;
                case "img":
                    String imageUrl = mediaHelper.resolveDensityName(text);
                    ImageView image = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
                    image.setLayoutParams(params);
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Caching is off, so each rebind downloads the image again; noimg covers
                    // loading and failure.
                    Picasso.get()
                            .load(imageUrl)
                            .placeholder(R.drawable.noimg)
                            .error(R.drawable.noimg)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(image, new Callback(){

                                @Override
                                public void onSuccess() {
                                    // Only the first success notifies. notifyDataSetChanged
                                    // rebinds rows and reruns these uncached loads, so notifying
                                    // on every success would keep reloading.
                                    if (!imageLoaded) {
                                        imageLoaded = true;
                                        notifyDataSetChanged();
                                    }
                                }

                                // A failure leaves the noimg error drawable and triggers no
                                // refresh.
                                @Override
                                public void onError(Exception e) {

                                }

                            });

                    lastViewId = i + 1;
                    image.setId(lastViewId);
                    layout.addView(image);
                    break;
            }

        }
    }
}

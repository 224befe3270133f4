/*
 * Feeds a RecyclerView with one data-bound row per Friend in the list given at construction,
 * inflated from friend_list_item. Each bind fills in the full name and reloads the avatar with
 * caching off. It then sets three progress checks and shows either a coloured days-left counter or
 * a status icon, chosen from the friend's invite flags. Rows whose invite isn't completed get a
 * per-holder click listener that expands and collapses the details box.
 */
package air.lovby.adapter;

import air.lovby.R;
import air.lovby.binding.FriendItemBaseBinding;
import air.lovby.model.Friend;
import air.lovby.model.StringsInitializer;
import air.lovby.tracking.CrashReporter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> {

    private Context context;
    /**
     * Held by reference. A null list yields zero items in getItemCount, but onBindViewHolder reads
     * the list directly.
     */
    private List<Friend> friends;
    private StringsInitializer strings;

    public FriendListAdapter(List<Friend> friendList, Context context) {
        this.friends = friendList;
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity, so the adapter can
        // only be built with one.
        Activity activity = (Activity) context;
        strings = new StringsInitializer(context);
        new CrashReporter(context);
    }

    @Override
    public FriendListAdapter.FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToParent is false because RecyclerView adds the row itself; passing parent still
        // lets the root's layout params be resolved.
        FriendItemBaseBinding binding = DataBindingUtil.inflate(inflater, R.layout.friend_list_item, parent, false);
        return new FriendViewHolder(binding);

    }

    @Override
    public void onBindViewHolder(FriendListAdapter.FriendViewHolder holder, int position) {

        Friend fr = friends.get(position);
        holder.bind(fr, position);
    }

    @Override
    public int getItemCount() {

        return friends == null ? 0: friends.size();

    }

    public class FriendViewHolder extends RecyclerView.ViewHolder {

        private FriendItemBaseBinding binding;

        public FriendViewHolder(FriendItemBaseBinding binding) {

            super(binding.getRoot());
            this.binding = binding;

        }

        public void bind(Friend friend, final int position) {

            // A null name or surname is concatenated as the text "null".
            String fullname = friend.getName() + " " + friend.getSurname();

            binding.nameText.setText(fullname);

            String url_thumb = friend.getUrlPhoto();

            // Both caches are off, so every bind fetches the image again over the network; noimg
            // is shown while loading and when the load fails.
            RequestCreator thumbnail = Picasso.get().load(url_thumb)
                    .placeholder(R.drawable.noimg)
                    .error(R.drawable.noimg)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE);
            thumbnail.into(binding.avatarImage);

            // Status labels

            binding.subscribeLabel.setText(strings.getShortString(904));
            binding.mailLabel.setText(strings.getShortString(905));
            binding.missionLabel.setText(strings.getShortString(906));
            binding.expiryText.setText(strings.getShortString(907));
            binding.expiryDaystring.setText(strings.getShortString(908));

            // Icone stati

            int theme_d_res;
            // Unmet steps use pallino_no when the invite failed and pallino_vuoto otherwise; met
            // steps below use pallino_ok.
            if (friend.getInviteFailed()) {
                theme_d_res = R.drawable.pallino_no;
            } else theme_d_res = R.drawable.pallino_vuoto;

            Drawable subscribe_d;
            Drawable mail_d;
            Drawable mission_d;

            Boolean subscription = friend.getSignedUp();
            Boolean mailConf = friend.getMailConfirmed();
            Boolean missionComp = friend.getMissionComplete();

            if (subscription) {
                subscribe_d = ContextCompat.getDrawable(context, R.drawable.pallino_ok);
            } else subscribe_d = ContextCompat.getDrawable(context, theme_d_res);

            binding.subscribeCheck.setImageDrawable(subscribe_d);

            if (mailConf) {
                mail_d = ContextCompat.getDrawable(context, R.drawable.pallino_ok);
            } else mail_d = ContextCompat.getDrawable(context, theme_d_res);

            binding.mailCheck.setImageDrawable(mail_d);

            if (missionComp) {
                mission_d = ContextCompat.getDrawable(context, R.drawable.pallino_ok);
            } else mission_d = ContextCompat.getDrawable(context, theme_d_res);

            binding.missionCheck.setImageDrawable(mission_d);

            Boolean inCourse = friend.getInviteCompleted();
            Boolean inExpired = friend.getInviteFailed();

            // A completed or failed invite hides the countdown box and shows a single icon. If
            // both flags are true, the failed check runs second, so icona_tempo is the one left
            // showing.
            if (inCourse || inExpired) {
                binding.expiryBox.setVisibility(View.GONE);
                binding.iconImage.setVisibility(View.VISIBLE);
                binding.iconImage.setVisibility(View.VISIBLE);
                if (inCourse) {
                    Drawable course_d_on = ContextCompat.getDrawable(context, R.drawable.icona_amico);
                    binding.iconImage.setImageDrawable(course_d_on);
                    // Completed invites hide the chevron, and the block at the end then skips
                    // attaching the toggle listeners.
                    binding.openChevron.setVisibility(View.INVISIBLE);
                }
                if (inExpired) {
                    Drawable expiry_d_on = ContextCompat.getDrawable(context, R.drawable.icona_tempo);
                    binding.iconImage.setImageDrawable(expiry_d_on);
                }
            } else {
                // The days value is a String parsed for colouring: above 60 uses colorAccent, 31
                // to 60 darkYellow, and 30 or less red, e.g. "45" gives darkYellow. A non-numeric
                // value throws NumberFormatException. A null value leaves the previous text and
                // colour of a recycled row.
                if (friend.getExpirationDays() != null) {
                    binding.daysText.setText(friend.getExpirationDays());
                    if (Integer.parseInt(friend.getExpirationDays()) > 60) {
                        binding.daysText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    }
                    else if (Integer.parseInt(friend.getExpirationDays()) <= 60 && Integer.parseInt(friend.getExpirationDays()) > 30) {
                        binding.daysText.setTextColor(ContextCompat.getColor(context, R.color.darkYellow));
                    }
                    else if (Integer.parseInt(friend.getExpirationDays()) <= 30) {
                        binding.daysText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                }
                binding.expiryBox.setVisibility(View.VISIBLE);
                binding.iconImage.setVisibility(View.GONE);
            }

            // Rows of invites not yet completed get the chevron back, and taps on the row and both
            // chevrons go to the same toggle.
            if(!inCourse) {
                binding.openChevron.setVisibility(View.VISIBLE);
                // Gestione click per espansione details
                binding.clickableRow.setOnClickListener(toggleListener);
                binding.openChevron.setOnClickListener(toggleListener);
                binding.closeChevron.setOnClickListener(toggleListener);
            }

        }

        /**
         * Created once per holder and reads that holder's binding, so it toggles whichever friend
         * the holder currently shows. The visibility of detailsBox decides the direction. The open
         * chevron goes INVISIBLE rather than GONE so it keeps its space in the layout.
         */
        private View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (binding.detailsBox.getVisibility() == View.VISIBLE) {
                    binding.detailsBox.setVisibility(View.GONE);
                    binding.closeChevron.setVisibility(View.GONE);
                    binding.openChevron.setVisibility(View.VISIBLE);
                } else {
                    binding.detailsBox.setVisibility(View.VISIBLE);
                    binding.closeChevron.setVisibility(View.VISIBLE);
                    binding.openChevron.setVisibility(View.INVISIBLE);
                }
            }
        };
    }
}

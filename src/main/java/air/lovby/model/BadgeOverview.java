/*
 * Summarises badge progress for one type: completed count, total, percentage and the BadgeGroups
 * it covers. It forms the top of the BadgeOverview, BadgeGroup, Badge tree. listFromJson decodes a
 * JSON array of these, splitting it with org.json and mapping each element with Gson.
 */
package air.lovby.model;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BadgeOverview {
    /**
     * Taken as sent; nothing here computes it from completed and total.
     */
    @SerializedName("PercentCompleted")
    private int percentCompleted;
    @SerializedName("Total")
    private int total;
    @SerializedName("Type")
    private String type;
    @SerializedName("Completed")
    private int completed;
    @SerializedName("Badges")
    private List<BadgeGroup> badges;

    /**
     * Returns null on empty input or malformed JSON. Otherwise it returns one entry per array
     * element, in order.
     */
    public static List<BadgeOverview> listFromJson(String json) {
        try {

            if (!json.equals("")) {
                JSONArray result;
                result = new JSONArray(json);
                List<BadgeOverview> items = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    //dalla stringa json
                    BadgeOverview item = new Gson().fromJson(result.getString(i), BadgeOverview.class);
                    items.add(item);
                }
                return items;
            }

        } catch (JSONException ex) {
            // Reports the parse error to Crashlytics without rethrowing.
            Crashlytics.logException(new Exception("Eccezione gestita: errore parser BadgeOverview - BadgeOverview.listFromJson - Messaggio: " + ex.getMessage()));
        }
        return null;
    }

    public List<BadgeGroup> getBadges() {
        return badges;
    }

    public int getPercentCompleted() {
        return percentCompleted;
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }


    public int getCompleted() {
        return this.completed;
    }
}

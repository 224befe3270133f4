/*
 * Maps one approval entry sent as JSON: id, mission title, mission id, action and a nested
 * description string. listFromJson splits a JSON array with org.json and gives each element's text
 * to Gson, so each element is decoded on its own and lands in the list in array order.
 */
package air.lovby.model;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ApprovalList {
    @SerializedName("Id")
    private int id;
    @SerializedName("MissionTitle")
    private String missionTitle;
    @SerializedName("MissionId")
    private String missionId;
    /**
     * Holds raw JSON text that is not parsed here. It stays null when the key is missing from the
     * payload.
     */
    @SerializedName("JsonDescription")
    private String jsonDescription = null;
    @SerializedName("MissionAction")
    private String missionAction;

    /**
     * Returns null for empty input or text that is not a valid JSON array, and an empty list for
     * "[]". Callers must handle both cases.
     */
    public static List<ApprovalList> listFromJson(String json) {
        try {

            if (!json.equals("")) {
                JSONArray result;
                // Malformed text throws JSONException here and goes straight to the catch block.
                result = new JSONArray(json);
                List<ApprovalList> items = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    //dalla stringa json
                    ApprovalList item = new Gson().fromJson(result.getString(i), ApprovalList.class);
                    items.add(item);
                }
                return items;
            }

        } catch (JSONException ex) {
            // The parse error is reported to Crashlytics as a non-fatal exception, then the method
            // falls through to the null return.
            Crashlytics.logException(new Exception("Eccezione gestita: errore parser ApprovalList - ApprovalList.listFromJson - Messaggio: " + ex.getMessage()));
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getMissionAction() {
        return missionAction;
    }

    public String getMissionId() {
        return missionId;
    }

    public String getMissionTitle() {
        return missionTitle;
    }

    public String getJsonDescription() {
        return jsonDescription;
    }
}

/*
 * Decodes a JSON array of type/value pairs into ApprovalListDescription objects. It uses the same
 * two-stage parse as ApprovalList: org.json splits the array and Gson maps each element. Only the
 * value has a getter.
 */
package air.lovby.model;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ApprovalListDescription {
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;

    /**
     * Empty input or a parse failure yields null rather than an empty list. Input of "[]" yields
     * an empty list.
     */
    public static List<ApprovalListDescription> listFromJson(String json) {
        try {

            if (!json.equals("")) {
                JSONArray result;
                result = new JSONArray(json);
                List<ApprovalListDescription> items = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    //dalla stringa json
                    ApprovalListDescription item = new Gson().fromJson(result.getString(i), ApprovalListDescription.class);
                    items.add(item);

                }
                return items;
            }

        } catch (JSONException ex) {
            // The error is logged as handled and is not rethrown, so execution reaches the null
            // return.
            Crashlytics.logException(new Exception("Eccezione gestita: errore parser ApprovalListDescription - ApprovalListDescription.listFromJson - Messaggio: " + ex.getMessage()));
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}

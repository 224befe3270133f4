/*
 * One step within a Movement: its id, order, a raw JSON description string and the ShortTextItem
 * entries giving fail reasons.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MovementStep {
    @SerializedName("Id")
    private int id;
    /**
     * Null when the payload has no FailReasons key.
     */
    @SerializedName("FailReasons")
    private List<ShortTextItem> failReasons;
    @SerializedName("JsonDescription")
    private String jsonDescription;
    @SerializedName("Order")
    private int order;

    public List<ShortTextItem> getFailReasons() {
        return failReasons;
    }

    public int getId() {
        return id;
    }

    public String getJsonDescription() {
        return jsonDescription;
    }
}

/*
 * Pairs an id with a short text; MovementStep uses a list of these for its fail reasons.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class ShortTextItem {
    @SerializedName("Id")
    private int id;
    @SerializedName("ShortText")
    private String shortText;

    public int getId() {
        return id;
    }

    public  String getShortText() {
        return shortText;
    }
}

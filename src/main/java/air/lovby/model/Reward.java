/*
 * Bonus attached to a BadgeGroup: a description, an amount in lovies and a completion flag that is
 * null when the key is missing.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class Reward {
    @SerializedName("Description")
    private String description;
    @SerializedName("Lovies")
    private int lovies;
    @SerializedName("Completed")
    private Boolean completed;

    public Boolean getCompleted() {
        return completed;
    }

    public String getDescription() {
        return description;
    }

    public int getLovies() {
        return lovies;
    }

}

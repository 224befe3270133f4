/*
 * Holds one badge level as sent by the server: display data (name, images, colour, descriptions),
 * progress (a step and its description) and status flags. Gson fills the fields through the
 * SerializedName keys, and they are read-only through getters. BadgeGroup holds a list of these as
 * its levels.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class Badge {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("SmallImage")
    private String smallImage;
    @SerializedName("BigImage")
    private String bigImage;
    @SerializedName("Color")
    private String color;
    @SerializedName("Level")
    private String level;
    @SerializedName("Requirements")
    private String requirements;
    /**
     * This is a primitive int, so a missing "Step" key reads as 0, not null.
     */
    @SerializedName("Step")
    private int step;
    @SerializedName("StepDescription")
    private String stepDescription;
    @SerializedName("Description")
    private String description;
    @SerializedName("BadgeStatus")
    private String badgeStatus;
    /**
     * Kept as the raw payload string; no date parsing happens here.
     */
    @SerializedName("BadgeDate")
    private String badgeDate;
    /**
     * These flags are boxed Booleans, so a missing key leaves them null. Unboxing one in a
     * condition then throws NullPointerException.
     */
    @SerializedName("Completed")
    private Boolean completed;
    @SerializedName("Enabled")
    private Boolean enabled;

    public String getBadgeDate() {
        return badgeDate;
    }

    public String getBadgeStatus() {
        return badgeStatus;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getColor() {
        return color;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getRequirements() {
        return requirements;
    }

    public String getSmallImage() {
        return smallImage;
    }


    public int getStep() {
        return step;
    }

    public String getStepDescription() {
        return stepDescription;
    }
}

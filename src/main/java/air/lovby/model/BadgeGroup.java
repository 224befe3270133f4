/*
 * Groups badge levels under one name together with a bonus Reward. Gson fills the levels list in
 * payload order, and it stays null if the key is absent.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BadgeGroup {
    @SerializedName("Bonus")
    private Reward bonus;
    @SerializedName("Name")
    private String name;
    @SerializedName("Levels")
    private List<Badge> levels;

    public Reward getBonus() {
        return bonus;
    }

    public List<Badge> getLevels() {
        return levels;
    }

    public String getName() {
        return name;
    }
}

/*
 * Outcome record for a movement and its list, assembled through setters together with one
 * StepResult per step; the camelCase keys define its JSON form under Gson.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MovementResult {

    @SerializedName("movementId")
    private int movementId;

    @SerializedName("listId")
    private int listId;

    @SerializedName("outcome")
    private String outcome;

    @SerializedName("steps")
    private List<StepResult> steps;

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setMovementId(int movementId) {
        this.movementId = movementId;
    }

    /**
     * outcome is the only field with a getter; the others are write-only.
     */
    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public void setSteps(List<StepResult> steps) {
        this.steps = steps;
    }
}

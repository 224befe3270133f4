package air.lovby.model;

import e.b.b.x.c_2;
import java.util.List;

/**
 * Only outcome can be read back. movementId, listId and steps have setters alone, and the ids read
 * 0 until set.
 */
public class MovementResult {

    @c_2("movementId")
    private int movementId;

    @c_2("listId")
    private int listId;

    @c_2("outcome")
    private String outcome;

    @c_2("steps")
    private List<StepResult> steps;

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setMovementId(int movementId) {
        this.movementId = movementId;
    }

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

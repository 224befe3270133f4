/*
 * Per-step outcome with chainable setters, each returning this so a result can be built in one
 * expression such as new StepResult().setStepId(3).setOutcome(x).
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class StepResult {

    @SerializedName("stepId")
    private int stepId;

    @SerializedName("outcome")
    private String outcome;

    /**
     * Optional values start null; under Gson's default settings null fields are left out of the
     * serialized JSON.
     */
    @SerializedName("description")
    private String description = null;

    @SerializedName("failReasons")
    private List<Integer> failReasons = null;

    public StepResult setStepId(int stepId) {
        this.stepId = stepId;
        return this;
    }

    public StepResult setOutcome(String outcome) {
        this.outcome = outcome;
        return this;
    }

    public StepResult setDescription(String description) {
        this.description = description;
        return this;
    }

    public StepResult setFailReasons(List<Integer> failReasons) {
        this.failReasons = failReasons;
        return this;
    }
}

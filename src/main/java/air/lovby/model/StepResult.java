package air.lovby.model;

import e.b.b.x.c_2;
import java.util.List;

public class StepResult {

    @c_2("stepId")
    private int stepId;

    @c_2("outcome")
    private String outcome;

    /**
     * description and failReasons stay null unless their setters run.
     */
    @c_2("description")
    private String description = null;

    @c_2("failReasons")
    private List<Integer> failReasons = null;

    /**
     * Each setter returns this, so calls chain, e.g. new StepResult().setStepId(3).setOutcome(o).
     */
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

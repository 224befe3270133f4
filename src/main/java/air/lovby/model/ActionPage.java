/*
 * Carries one page's texts, step numbers and five status flags from the code that fills it to the
 * code that shows it. Each setter overwrites one field and each getter returns it unchanged;
 * hasAnyStatus is the only method that combines fields.
 */
package air.lovby.model;

/**
 * Plain holder. The Boolean flags stay null until they are set, and nothing checks stepCount
 * against maxSteps.
 */
public class ActionPage {

    private String label;
    private String summary;
    private String name;
    /**
     * No range is enforced here; zero, a negative value or a value below stepCount is stored as
     * given.
     */
    private int maxSteps;
    /**
     * stepCount starts at 0 like maxSteps. A page with stepCount 3 and maxSteps 2 is kept exactly
     * as set.
     */
    private int stepCount;
    /**
     * The five flags are Boolean objects, so a getter can return null. Unboxing getActive()
     * directly, as in if (page.getActive()), throws NullPointerException while active is unset.
     */
    private Boolean active;
    private Boolean enabled;
    private Boolean highlighted;
    private Boolean completed;
    private Boolean pinned;
    private String footer;
    private String header;

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getActive() {
        return active;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    public int getMaxSteps() {
        return maxSteps;
    }

    public String getName() {
        return name;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * True when completed, enabled or active is true. They are tested in that order, stopping at
     * the first true one. Pinned and highlighted are not considered.
     */
    public Boolean hasAnyStatus() {
        // Boolean.TRUE.equals treats null and false alike, so the result is never null. Example:
        // completed null, enabled false and active true gives true; all three null gives false.
        return Boolean.TRUE.equals(completed) || Boolean.TRUE.equals(enabled) || Boolean.TRUE.equals(active);
    }

    public String getHeader() {
        return header;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setHighlighted(Boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
    }

    // The value is not stored.
    public void setColorText(String colorText) {
    }
}

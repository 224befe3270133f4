/*
 * Holds one prize's texts, two optional flags, a count and its list of PrizeOption entries. Each
 * setter replaces one field and each getter returns it as stored. No method computes anything from
 * the fields, so count, status and the list stay consistent only if whoever fills the object keeps
 * them so.
 */
package air.lovby.model;

import java.util.List;

/**
 * Plain holder with no annotations. enabled and visible are Boolean objects that start null, so
 * check for null before unboxing them. count starts at 0.
 */
public class Prize {

    private String code;
    private String name;
    private String label;
    private String title;
    private String subtitle;
    private String footer;
    private String hint;
    private String status;
    /**
     * A getter result of null means the flag was never set or was set to null.
     * Boolean.TRUE.equals(prize.getEnabled()) reads both cases as false without unboxing.
     */
    private Boolean enabled;
    private Boolean visible;
    private int count;
    /**
     * steps holds PrizeOption items, not ProofStep. getSteps hands back this same list, so caller
     * edits change this object.
     */
    private List<PrizeOption> steps;

    public String getTitle() {
        return title;
    }

    /**
     * count is set by hand, and nothing here ties it to steps.size().
     */
    public void setCount(int count) {
        this.count = count;
    }

    // The value is not stored.
    public void setRank(int rank) {
    }

    // The value is not stored.
    public void setNote(String note) {
    }

    // The value is not stored.
    public void setLevel(int level) {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    // The value is not stored.
    public void setIndex(int index) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Boolean getVisible() {
        return visible;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Null until setSteps runs, so iterating the result on a fresh Prize throws
     * NullPointerException.
     */
    public List<PrizeOption> getSteps() {
        return steps;
    }

    public int getCount() {
        return count;
    }

    /**
     * status is free text, and nothing here restricts it to a set of values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Keeps the caller's list, so adding to it afterwards changes what getSteps returns.
     */
    public void setSteps(List<PrizeOption> steps) {
        this.steps = steps;
    }

    public String getFooter() {
        return footer;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}

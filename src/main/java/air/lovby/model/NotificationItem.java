/*
 * Carries one notification's texts, a key and an on/off flag. Setters overwrite single fields,
 * getters return them, and isEnabled is the boolean-style getter for the primitive flag.
 */
package air.lovby.model;

/**
 * Plain holder with no annotations. Every String field starts null until its setter runs.
 */
public class NotificationItem {
    private String caption;
    private String title;
    private String subtitle;
    private String summary;
    private String value;
    /**
     * enabled is a primitive, so it reads false by default, unlike Prize's nullable
     * Boolean.
     */
    private boolean enabled;
    private String key;
    private String hint;

    // The value is not stored.
    public void setFooter(String footer) {
    }

    // The value is not stored.
    public void setBadge(String badge) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCaption() {
        return caption;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns false for a fresh item, so an item never passed to setEnabled reads as off rather
     * than unknown.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getHint() {
        return hint;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Null until setKey runs, so using it as a map key or in equals needs a null check first.
     */
    public String getKey() {
        return key;
    }

    /**
     * There is no check on key, so null or duplicate keys are stored as given.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}

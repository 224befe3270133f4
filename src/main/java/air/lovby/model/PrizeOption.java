/*
 * Holds one option's name, url and position with plain setters and getters. Nothing is derived,
 * and setting a value twice keeps only the last.
 */
package air.lovby.model;

/**
 * position is an int that starts at 0, so an unset position cannot be told apart from a first slot
 * of 0. name and url start null.
 */
public class PrizeOption {
    private String name;
    private String url;
    private int position;

    // The value is not stored.
    public void setTag(String tag) {
    }

    // The value is not stored.
    public void setCaption(String caption) {
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The url is stored unchecked, so an empty or malformed string is kept as given.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Carries a mission's strings, three counters, a validity flag and JSON content from wherever it
 * is filled to the code that reads it. Every storing setter overwrites one field and every getter
 * returns it as stored. No value is derived from another, and calls may come in any order.
 */
package air.lovby.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain holder with no checks linking count, pageSize and total. The numbers start at 0 and valid
 * starts null.
 */
public class MissionData {
    private String id;
    private String body;
    private String footer;
    private String title;
    private String caption;
    /**
     * count, pageSize and total are plain ints. A fresh object reports 0 for all three, which
     * reads the same as a real zero.
     */
    private int count;
    private String author;
    private String name;
    /**
     * The setters keep the caller's JSONArray and JSONObject themselves, so later changes to those
     * objects show through getItems and getData.
     */
    private JSONArray items;
    private int pageSize;
    /**
     * Null until setValid runs; getValid returns the boxed value as is.
     */
    private Boolean valid;
    private JSONObject data;
    private String subject;
    private int total;

    public String getTitle() {
        return title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public String getAuthor() {
        return author;
    }

    public int getCount() {
        return count;
    }


    public int getPageSize() {
        return pageSize;
    }

    public String getId() {
        return id;
    }

    public  String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call replaces the count outright, for example setCount(5) after setCount(3) leaves 5.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Boolean getValid() {
        return valid;
    }

    /**
     * Null until setData runs, so guard before calling optString or similar on the result.
     */
    public JSONObject getData() {
        return data;
    }

    public String getBody() {
        return body;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Returns the stored array, or null if setItems never ran, so check for null before calling
     * length() on it.
     */
    public JSONArray getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Passing null puts the flag back to the unset state that getValid reports as null.
     */
    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    // The value is not stored.
    public void setDisclaimer(JSONArray disclaimer) {
    }

    // The value is not stored.
    public void setExclusive(Boolean exclusive) {
    }

    // The value is not stored.
    public void setError(String error) {
    }

    // The value is not stored.
    public void setSocial(String social) {
    }

    public void setItems(JSONArray items) {
        this.items = items;
    }
}

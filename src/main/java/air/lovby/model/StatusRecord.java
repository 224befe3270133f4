/*
 * Plain mutable holder for a status display: title, subtitle, detail, message, a numeric code and
 * visibility. Unlike the observable models, it does not extend BaseObservable, so its setters
 * notify nothing. Readers must fetch the values again after a change.
 */
package air.lovby.model;

public class StatusRecord {
    private String title;
    private String detail;
    /**
     * Primitive fields start as false and 0 until they are set.
     */
    private boolean visible;
    private int code;
    private String subtitle;
    private String message;

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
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

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public  String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void clearMessage(String value) {
    }

    public void resetCode(int value) {
    }

    public void resetCount(int value) {
    }

    public void clearTitle(String value) {
    }
}

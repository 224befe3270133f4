/*
 * Observable screen state for data binding: a ready flag, caption, subtitle, position and a list
 * of ItemDetail rows. Each setter stores its value and then calls notifyPropertyChanged with a
 * fixed id, so views bound to that id re-read the matching getter.
 */
package air.lovby.model;

import androidx.databinding.BaseObservable;

import java.util.List;

public class ViewState extends BaseObservable {
    private Boolean ready;
    private String caption;
    private int position;
    private String subtitle;
    private List<ItemDetail> items;

    public Boolean getReady() {
        return ready;
    }

    public String getCaption() {
        return caption;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyPropertyChanged(34);
    }

    /**
     * Fires a change for its id only; the argument is not stored.
     */
    public void notifyNameChanged(String name) {
        notifyPropertyChanged(32);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(33);
    }

    public void setReady(Boolean ready) {
        this.ready = ready;
        notifyPropertyChanged(3);
    }

    public int getPosition() {
        return position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<ItemDetail> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference. Later changes inside the list are not signalled; only
     * replacing the list through this setter is.
     */
    public void setItems(List<ItemDetail> items) {
        this.items = items;
        notifyPropertyChanged(36);
    }

    public void setCaption(String caption) {
        this.caption = caption;
        notifyPropertyChanged(26);
    }

    public void clearSubtitle(String value) {
    }

    public void resetPosition(int value) {
    }

    public void resetCaption(String value) {
    }
}

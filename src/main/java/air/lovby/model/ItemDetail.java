/*
 * Observable title/description pair for data binding. Each setter stores its value and then
 * signals its property id, so views bound to that id re-read the getter.
 */
package air.lovby.model;

import androidx.databinding.BaseObservable;

public class ItemDetail extends BaseObservable {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(17);
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(45);
    }
}

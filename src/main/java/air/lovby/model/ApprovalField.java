/*
 * Gson-deserialised type/value pair. It can be observed through data binding and is Serializable,
 * so it can be passed between Android components. It has getters only.
 */
package air.lovby.model;

import androidx.databinding.BaseObservable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApprovalField extends BaseObservable implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

}

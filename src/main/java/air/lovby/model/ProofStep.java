/*
 * One proof step of a mission detail, read by Gson from the server keys; it implements
 * Serializable, and every field is an int, String or Boolean, all of which serialize without extra
 * code.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ProofStep implements Serializable{

    @SerializedName("Id")
    private int id;

    @SerializedName("Titolo")
    private String title;

    @SerializedName("Ordine")
    private int order;

    /**
     * The two HTML fields have no getter, so only jsonContent and payload reach callers as
     * content.
     */
    @SerializedName("HTMLContent")
    private String htmlContent;

    @SerializedName("AppHTMLContent")
    private String appHtmlContent;

    @SerializedName("JSONContent")
    private String jsonContent;

    @SerializedName("Tipo")
    private String type;

    /**
     * Boxed: null when the key is missing, which is distinct from false.
     */
    @SerializedName("Opzionale")
    private Boolean optional;

    @SerializedName("Payload")
    private String payload;

    @SerializedName("ParamAgg")
    private String paramAgg;

    public int getId() {
        return id;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public Boolean getOptional() {
        return optional;
    }

    public String getPayload() {
        return payload;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}

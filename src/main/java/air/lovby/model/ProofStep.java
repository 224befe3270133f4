package air.lovby.model;

import e.b.b.x.c_2;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
 * removing fields makes earlier serialized copies unreadable.
 */
public class ProofStep implements Serializable{

    @c_2("Id")
    private int id;

    @c_2("Titolo")
    private String title;

    @c_2("Ordine")
    private int order;

    @c_2("HTMLContent")
    private String htmlContent;

    @c_2("AppHTMLContent")
    private String appHtmlContent;

    @c_2("JSONContent")
    private String jsonContent;

    @c_2("Tipo")
    private String type;

    /**
     * optional may be null. Unboxing it without a check throws NullPointerException.
     */
    @c_2("Opzionale")
    private Boolean optional;

    @c_2("Payload")
    private String payload;

    @c_2("ParamAgg")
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

/*
 * One step of a mission as delivered by the server, filled by Gson from the keyed fields, with an
 * optional Challenge attached afterwards.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class Instruction {
    @SerializedName("Id")
    private int id;

    @SerializedName("Order")
    private int order;

    @SerializedName("Titolo")
    private String title;

    @SerializedName("HTMLContent")
    private String htmlContent;

    @SerializedName("JSONContent")
    private String jsonContent;

    @SerializedName("Cta")
    private String cta;

    @SerializedName("Type")
    private String type;

    /**
     * Has no SerializedName, so Gson fills it only from a key literally named detail; otherwise it
     * stays null until setDetail is called.
     */
    private Challenge detail;

    public Challenge getDetail() {
        return detail;
    }

    public String getCta() {
        return cta;
    }

    public int getId() {
        return id;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setDetail(Challenge detail) {
        this.detail = detail;
    }
}

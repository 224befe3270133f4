package air.lovby.model;

import e.b.b.x.c_2;

public class Instruction {
    @c_2("Id")
    private int id;

    @c_2("Order")
    private int order;

    @c_2("Titolo")
    private String title;

    @c_2("HTMLContent")
    private String htmlContent;

    @c_2("JSONContent")
    private String jsonContent;

    @c_2("Cta")
    private String cta;

    @c_2("Type")
    private String type;

    /**
     * detail has no annotation, unlike the other fields. It is set through setDetail.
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

    /**
     * order is a primitive int, so an absent value reads as 0.
     */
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

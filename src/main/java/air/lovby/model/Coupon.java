package air.lovby.model;

import e.b.b.x.c_2;

/**
 * Unlike MissionDetail, id here is a string and the icon comes from StatusIconApp. lovies is text,
 * so convert it before any arithmetic.
 */
public class Coupon extends androidx.databinding.a {
    @c_2("Id")
    private String id;

    @c_2("Color")
    private String color;

    @c_2("Coupon")
    private String coupon;

    /**
     * couponIsLink is a Boolean object that may be null. Check it before unboxing to boolean.
     */
    @c_2("couponIsLink")
    private Boolean couponIsLink;

    @c_2("DataFinal")
    private String finalDate;

    @c_2("Descrizione")
    private String description;

    @c_2("Lovies")
    private String lovies;

    @c_2("LinkHelpCS")
    private String linkHelpCs;

    @c_2("SendTo")
    private String sendTo;

    @c_2("Stato")
    private String status;

    @c_2("StatoLong")
    private String statusLong;

    @c_2("StatusIconApp")
    private String statusIconApp;

    @c_2("Titolo")
    private String title;

    /**
     * The expiry appears both here and in finalDate, and both are unparsed strings. Nothing keeps
     * them consistent.
     */
    @c_2("CouponExpireString")
    private String couponExpireString;

    @c_2("IdPremio")
    private String prizeId;

    @c_2("Text")
    private String text;

    public String getColor() {
        return color;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCouponExpireString() {
        return couponExpireString;
    }

    public Boolean getCouponIsLink() {
        return couponIsLink;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkHelpCs() {
        return linkHelpCs;
    }

    public String getLovies() {
        return lovies;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public String getSendTo() {
        return sendTo;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusIconApp() {
        return statusIconApp;
    }

    public String getStatusLong() {
        return statusLong;
    }

    public String getText() {
        return text;
    }
}

/*
 * Data holder that Gson fills from a coupon JSON object, mapping each key named in SerializedName
 * onto a field; the class has only getters, so its values come solely from deserialization.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class Coupon extends androidx.databinding.BaseObservable {
    /**
     * Id is read as a String here, whereas Mission and Instruction read their Id as an int.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Color")
    private String color;

    @SerializedName("Coupon")
    private String coupon;

    /**
     * Boxed Boolean that stays null when the key is absent, so callers that unbox it must check
     * for null first.
     */
    @SerializedName("couponIsLink")
    private Boolean couponIsLink;

    /**
     * Dates are kept as the raw strings the server sends; this class does not parse them.
     */
    @SerializedName("DataFinal")
    private String finalDate;

    @SerializedName("Descrizione")
    private String description;

    /**
     * Lovies is held as a String here, unlike Mission where the same key maps to an int.
     */
    @SerializedName("Lovies")
    private String lovies;

    @SerializedName("LinkHelpCS")
    private String linkHelpCs;

    @SerializedName("SendTo")
    private String sendTo;

    @SerializedName("Stato")
    private String status;

    @SerializedName("StatoLong")
    private String statusLong;

    @SerializedName("StatusIconApp")
    private String statusIconApp;

    @SerializedName("Titolo")
    private String title;

    @SerializedName("CouponExpireString")
    private String couponExpireString;

    @SerializedName("IdPremio")
    private String prizeId;

    @SerializedName("Text")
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

/*
 * Avatar data for a user: a nickname, full-size and thumbnail image URLs, and a highlight flag.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class UserAvatar {
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("ImageUrl")
    private String imageUrl;
    /**
     * Starts as false, so a missing key gives false from getHighLight rather than null.
     */
    @SerializedName("HighLight")
    private Boolean highLight = false;
    @SerializedName("ImageUrlThumbnail")
    private String imageUrlThumbnail;

    public Boolean getHighLight() {
        return highLight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

}

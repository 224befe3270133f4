/*
 * Describes one challenge: its type, whether it was executed, a payload and a link.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

public class Challenge {
    @SerializedName("TipoProva")
    private String challengeType = "";
    @SerializedName("IsExecuted")
    private Boolean isExecuted = false;
    @SerializedName("Payload")
    private String payload = "";
    @SerializedName("Link")
    private String link = "";

    public Boolean getExecuted() {
        return isExecuted;
    }

    public String getLink() {
        return link;
    }

    public String getPayload() {
        return payload;
    }

    public String getChallengeType() {
        return challengeType;
    }
}

/*
 * Full state of one user's mission entry as returned by the server: ids, status text and icon,
 * dates kept as strings, and the list of ProofStep items. Gson fills every annotated field; notes
 * has no key annotation and is written through setNotes.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MissionDetail extends androidx.databinding.BaseObservable {

    @SerializedName("Id")
    private int id;

    /**
     * Mission and prize ids arrive as Strings, while the entry's own Id and the user id are ints.
     */
    @SerializedName("IdMissione")
    private String missionId;

    @SerializedName("IdPremio")
    private String prizeId;

    @SerializedName("IdUtente")
    private int userId;

    @SerializedName("DataControllo")
    private String checkDate;

    /**
     * IsExpired and HasDetails are boxed Booleans that remain null when missing, so callers that
     * unbox them need a null check.
     */
    @SerializedName("IsExpired")
    private Boolean expired;

    @SerializedName("Stato")
    private String status;

    @SerializedName("StatoLong")
    private String statusLong;

    @SerializedName("StatusIcon")
    private String statusIcon;

    @SerializedName("Titolo")
    private String title;

    @SerializedName("Descrizione")
    private String description;

    /**
     * No SerializedName: Gson matches only a key named notes, and setNotes is the other way to
     * fill it.
     */
    private String notes;

    @SerializedName("Lovies")
    private String lovies;

    @SerializedName("Color")
    private String color;

    @SerializedName("Cta")
    private String cta;

    @SerializedName("HasDetails")
    private Boolean hasDetails;

    @SerializedName("LinkHelpCS")
    private String linkHelpCs;

    @SerializedName("Type")
    private String type;

    /**
     * Proof deadline and final date are raw date strings; nothing in this class parses or compares
     * them.
     */
    @SerializedName("DataLimiteProve")
    private String proofDeadline;

    @SerializedName("DataFinal")
    private String finalDate;

    @SerializedName("LastUpdate")
    private String lastUpdate;

    /**
     * Null when the response has no Prove key.
     */
    @SerializedName("Prove")
    private List<ProofStep> proofs;

    public String getCta() {
        return cta;
    }

    public String getColor() {
        return color;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getter names getIsExpired, getIdMission and getIdPrize do not follow their field names.
     */
    public Boolean getIsExpired() {
        return expired;
    }

    public Boolean getHasDetails() {
        return hasDetails;
    }

    public String getLinkHelpCs() {
        return linkHelpCs;
    }

    public String getStatusIcon() {
        return statusIcon;
    }

    public int getId() {
        return id;
    }

    public String getProofDeadline() {
        return proofDeadline;
    }

    public String getLovies() {
        return lovies;
    }

    public String getIdMission() {
        return missionId;
    }

    public String getNotes() {
        return notes;
    }

    public String getIdPrize() {
        return prizeId;
    }

    public List<ProofStep> getProofs() {
        return proofs;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusLong() {
        return statusLong;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    // The value is not stored.
    public void setColor(String color) {
    }
}

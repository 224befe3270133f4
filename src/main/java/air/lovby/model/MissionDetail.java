package air.lovby.model;

import e.b.b.x.c_2;
import java.util.List;

/**
 * missionId, prizeId and lovies are strings here even where Mission uses ints. Callers must
 * convert them before doing any arithmetic.
 */
public class MissionDetail extends androidx.databinding.a {

    @c_2("Id")
    private int id;

    @c_2("IdMissione")
    private String missionId;

    @c_2("IdPremio")
    private String prizeId;

    @c_2("IdUtente")
    private int userId;

    /**
     * checkDate, proofDeadline, finalDate and lastUpdate are all kept as unparsed strings.
     */
    @c_2("DataControllo")
    private String checkDate;

    /**
     * expired and hasDetails are Boolean objects and may be null. Unboxing a getter result
     * straight into boolean then throws NullPointerException.
     */
    @c_2("IsExpired")
    private Boolean expired;

    @c_2("Stato")
    private String status;

    @c_2("StatoLong")
    private String statusLong;

    @c_2("StatusIcon")
    private String statusIcon;

    @c_2("Titolo")
    private String title;

    @c_2("Descrizione")
    private String description;

    /**
     * notes has no annotation and is filled through setNotes.
     */
    private String notes;

    @c_2("Lovies")
    private String lovies;

    @c_2("Color")
    private String color;

    @c_2("Cta")
    private String cta;

    @c_2("HasDetails")
    private Boolean hasDetails;

    @c_2("LinkHelpCS")
    private String linkHelpCs;

    @c_2("Type")
    private String type;

    @c_2("DataLimiteProve")
    private String proofDeadline;

    @c_2("DataFinal")
    private String finalDate;

    @c_2("LastUpdate")
    private String lastUpdate;

    @c_2("Prove")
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

    /**
     * Returns the held list itself, so edits by a caller change this detail.
     */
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

/*
 * Gson-populated mission summary: scalar fields for title, reward and icon, plus the nested
 * Instruction list and the UserAvatar list of successful executions.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Mission extends androidx.databinding.BaseObservable {

    @SerializedName("Id")
    private int id;

    @SerializedName("Titolo")
    private String title;

    @SerializedName("Descrizione")
    private String description;

    @SerializedName("Cta")
    private String cta;

    /**
     * Read as an int, so a missing key leaves it at 0.
     */
    @SerializedName("Lovies")
    private int lovies;

    @SerializedName("Icona")
    private String icon;

    /**
     * Lists stay null, not empty, when the JSON lacks the key, so check before iterating.
     */
    @SerializedName("Istruzioni")
    private List<Instruction> instructions;

    /**
     * Both Last fields default to 0 when absent; only the count has a getter.
     */
    @SerializedName("LastIstr")
    private int lastInstruction;

    @SerializedName("LastIstrNum")
    private int lastInstructionNum;

    @SerializedName("SuccessfulExecutions")
    private List<UserAvatar> successfulExecutions;

    public String getCta() {
        return cta;
    }

    public String getDescription() {
        return description;
    }

    public List<UserAvatar> getSuccessfulExecutions() {
        return successfulExecutions;
    }

    public int getId() {
        return id;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public int getLastInstructionNum() {
        return lastInstructionNum;
    }

    public int getLovies() {
        return lovies;
    }
}

package air.lovby.model;

import e.b.b.x.c_2;
import java.util.List;

/**
 * Mission's id and lovies are ints here, while MissionDetail and Coupon keep lovies as text.
 * Compare them as strings, not as numbers.
 */
public class Mission extends androidx.databinding.a {

    @c_2("Id")
    private int id;

    @c_2("Titolo")
    private String title;

    @c_2("Descrizione")
    private String description;

    @c_2("Cta")
    private String cta;

    @c_2("Lovies")
    private int lovies;

    @c_2("Icona")
    private String icon;

    @c_2("Istruzioni")
    private List<Instruction> instructions;

    @c_2("LastIstr")
    private int lastInstruction;

    @c_2("LastIstrNum")
    private int lastInstructionNum;

    @c_2("SuccessfulExecutions")
    private List<UserAvatar> successfulExecutions;

    public String getCta() {
        return cta;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the held list itself, so changes made by a caller show up in this mission.
     */
    public List<UserAvatar> getSuccessfulExecutions() {
        return successfulExecutions;
    }

    public int getId() {
        return id;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    /**
     * Nothing here keeps this count in step with the size of the instructions list.
     */
    public int getLastInstructionNum() {
        return lastInstructionNum;
    }

    public int getLovies() {
        return lovies;
    }
}

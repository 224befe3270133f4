/*
 * Holds one movement record from the server: its date, user, list and movement ids, and its
 * MovementStep entries in payload order.
 */
package air.lovby.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Movement {
    @SerializedName("Steps")
    private List<MovementStep> steps;
    /**
     * Sent separately from the steps list; nothing here checks that it matches the list's size.
     */
    @SerializedName("CountSteps")
    private  int countSteps;
    @SerializedName("MovementDate")
    private  String movementDate;
    @SerializedName("ListId")
    private  int listId;
    @SerializedName("MovementId")
    private  int movementId;
    @SerializedName("User")
    private  String user;


    public int getCountSteps() {
        return countSteps;
    }

    public int getListId() {
        return listId;
    }

    public String getMovementDate() {
        return movementDate;
    }

    public int getMovementId() {
        return movementId;
    }

    public List<MovementStep> getSteps() {
        return steps;
    }

    public  String getUser() {
        return user;
    }

}

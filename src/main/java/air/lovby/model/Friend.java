/*
 * Represents an invited friend: name, surname, photo URL, registration date, days to expiry and
 * status flags for the invite, sign-up and mission. listFromJson takes each array element as a
 * JSONObject and maps its text with Gson. The class extends BaseObservable but has no setters, so
 * nothing here fires change notifications.
 */
package air.lovby.model;

import androidx.databinding.BaseObservable;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends BaseObservable {
    @SerializedName("MailConfirmed")
    private Boolean mailConfirmed;
    @SerializedName("InviteFailed")
    private Boolean inviteFailed;
    @SerializedName("MissionComplete")
    private Boolean missionComplete;
    /**
     * Kept as text, not a number; no conversion happens here.
     */
    @SerializedName("ExpirationDays")
    private String expirationDays;
    @SerializedName("Name")
    private String name;
    @SerializedName("UrlPhoto")
    private String urlPhoto;
    @SerializedName("InviteCompleted")
    private Boolean inviteCompleted;
    @SerializedName("Surname")
    private String surname;
    @SerializedName("RegistrationDate")
    private String registrationDate;
    @SerializedName("SignedUp")
    private Boolean signedUp;

    /**
     * Returns null on empty input, malformed JSON, or an element that is not an object, since
     * getJSONObject throws for those. Input of "[]" returns an empty list.
     */
    public static List<Friend> listFromJson(String json) {
        try {

            if (!json.equals("")) {
                JSONArray result;
                result = new JSONArray(json);
                List<Friend> items = new ArrayList<>();
                for (int i = 0; i < result.length(); i++) {
                    //dalla stringa json
                    JSONObject item = result.getJSONObject(i);
                    // Turning the JSONObject back into text lets Gson map it by the SerializedName
                    // keys.
                    Friend pt = new Gson().fromJson(item.toString(), Friend.class);
                    // One element that Gson maps to null discards the whole result. For example,
                    // with three elements where the second yields null, the caller gets null, not
                    // a one-element list.
                    if (pt == null) {
                        return null;
                    }

                    items.add(pt);
                }
                return items;
            }

        } catch (JSONException ex) {
            // Logged as a handled error; the method then returns null.
            Crashlytics.logException(new Exception("Eccezione gestita: errore parser Dettagli Prova - Friend.listFromJson - Messaggio: " + ex.getMessage()));
        }
        return null;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public Boolean getInviteCompleted() {
        return inviteCompleted;
    }

    public Boolean getInviteFailed() {
        return inviteFailed;
    }

    public Boolean getMailConfirmed() {
        return mailConfirmed;
    }

    public Boolean getMissionComplete() {
        return missionComplete;
    }

    public String getName() {
        return name;
    }

    public Boolean getSignedUp() {
        return signedUp;
    }

    public String getSurname() {
        return surname;
    }


    public String getExpirationDays() {
        return expirationDays;
    }
}

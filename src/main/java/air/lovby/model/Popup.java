/*
 * Popup text, checkbox text and a legal-action value read from a JSON string with org.json rather
 * than Gson.
 */
package air.lovby.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Popup {
    private String text;
    private String checkText;
    private String legalAction;

    /**
     * Returns null on any JSONException, such as a missing key or a value of the wrong type, after
     * logging it to Crashlytics; callers must handle null.
     */
    public static Popup parseJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Popup popup = new Popup();
            popup.setText(object.getString("testo"));
            popup.setCheckText(object.getString("testoCheck"));
            // All four keys are required: getString and getBoolean throw when a key is absent,
            // which lands in the catch below.
            popup.setRequired(object.getBoolean("obbligatorio"));
            popup.setLegalAction(object.getString("azioneEventoLegal"));
            return popup;
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser PopUps - PopUp.jsonParse - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    // The flag is not stored.
    public void setRequired(Boolean required) {
    }

    public String getLegalAction() {
        return legalAction;
    }

    public String getCheckText() {
        return checkText;
    }

    public String getText() {
        return text;
    }

    public void setLegalAction(String legalAction) {
        this.legalAction = legalAction;
    }

    public void setCheckText(String checkText) {
        this.checkText = checkText;
    }

    public void setText(String text) {
        this.text = text;
    }
}

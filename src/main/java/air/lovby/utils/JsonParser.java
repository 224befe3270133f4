/*
 * Turns server response strings into model objects, mostly by reading keys one at a time with
 * org.json, and with Gson for movements and proof details. Most methods share one shape: an empty
 * string returns null before any parsing, required keys are read with getString, getInt or
 * getBoolean so a missing or mistyped key throws, and the handler sends the message to Crashlytics
 * and returns null instead of a partial object. parseCurriculumList and parseSocialsList send each
 * element's text through parseCurriculum or parseSocials and turn any null from them into null for
 * the whole list. parsePrize calls parsePrizeOptions but keeps the prize when the options fail. No
 * state is kept between calls, and every method calls equals on its argument, so it must not be
 * null.
 */
package air.lovby.utils;

import air.lovby.model.Prize;
import air.lovby.model.ApprovalField;
import air.lovby.model.PrizeOption;
import air.lovby.model.User;
import air.lovby.model.ItemDetail;
import air.lovby.model.MissionDetail;
import air.lovby.model.ActionPage;
import air.lovby.model.MissionData;
import air.lovby.model.NotificationItem;
import air.lovby.model.StatusRecord;
import air.lovby.model.ViewState;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides static methods to parse json strings into model objects.
 *
 * In questa classe sono contenuti i metodi del parser JSON; questi metodi sono pubblici e
 * statici. In caso di errore di parsing l'eccezione viene registrata e viene restituito null.
 */

public class JsonParser {

    /**
     * Converte una stringa JSON in una lista di {@link ActionPage}.
     *
     * La stringa JSON di partenza è un oggetto che contiene, nella chiave "lista", l'array
     * degli oggetti da convertire.
     *
     * @param responseJson: la stringa da convertire in {@link ActionPage}
     * @return la lista, oppure null se la stringa è vuota o non valida
     */
    public static List<ActionPage> parseActionPages(String responseJson) {

        // Any JSONException ends the whole call, whether the text is not JSON, "lista" is missing
        // or a single element has a bad key. The partly built list is dropped, the message is
        // logged and the final return gives null.
        try {

            JSONObject objectZero;
            JSONArray arrayZeroLista;
            JSONObject currentValue;
            ActionPage actionPage;
            List<ActionPage> items;

            // The empty string is the only text screened out before parsing. "0" or any other text
            // that is not a JSON object reaches the JSONObject constructor, throws, and ends up as
            // a logged null.
            if (!responseJson.equals("")) {

                objectZero = new JSONObject(responseJson);
                // "lista" is read as a string and that text is parsed again as an array, so a
                // response without "lista" throws. An empty array gives an empty list, not null.
                arrayZeroLista = new JSONArray(objectZero.getString("lista"));
                items = new ArrayList<>();

                for (int i = 0; i < arrayZeroLista.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    currentValue = arrayZeroLista.getJSONObject(i);
                    actionPage = new ActionPage();

                    // Every key below is required, so one element missing "code" drops the whole
                    // list. parseActionPage reads the same keys into the same setters, so a key
                    // change belongs in both methods.
                    actionPage.setStepCount(currentValue.getInt("code"));
                    actionPage.setName(currentValue.getString("name"));
                    actionPage.setLabel(currentValue.getString("nameLong"));
                    actionPage.setSummary(currentValue.getString("colorBrand"));
                    actionPage.setColorText(currentValue.getString("colorText"));
                    actionPage.setCompleted(currentValue.getBoolean("haveAwards"));
                    actionPage.setEnabled(currentValue.getBoolean("haveGift"));
                    actionPage.setHeader(currentValue.getString("imgBig"));
                    actionPage.setFooter(currentValue.getString("imgSmall"));
                    actionPage.setHighlighted(currentValue.getBoolean("isLoved"));
                    actionPage.setPinned(currentValue.getBoolean("canLove"));
                    actionPage.setMaxSteps(currentValue.getInt("lovers"));
                    actionPage.setActive(currentValue.getBoolean("canCanc"));

                    items.add(actionPage);
                }
            } else {
                return null;
            }

            return items;

        } catch (JSONException e) {
            // The JSONException message is wrapped in a new Exception and sent to Crashlytics as a
            // handled report, so the app keeps running. Because the catch does not return, control
            // falls through to the final return null.
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser movimenti - JSONParser.actionPagesFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }


    /**
     * Converte una stringa JSON in una lista di {@link StatusRecord}.
     *
     * La stringa JSON di partenza è un array di oggetti, ognuno dei quali viene convertito con
     * {@link JsonParser#parseCurriculum(String)}.
     *
     * @param responseJson: la stringa da convertire in {@link StatusRecord}
     * @return la lista, oppure null se la stringa è vuota o un elemento non è valido
     */
    public static List<StatusRecord> parseCurriculumList(String responseJson) {

        try {

            JSONArray listArray;
            JSONObject currentRecord;
            List<StatusRecord> items;

            if (!responseJson.equals("")) {

                // The response must be a bare array, not an object holding one. "[]" gives an
                // empty list.
                listArray = new JSONArray(responseJson);
                items = new ArrayList<>();

                for (int i = 0; i < listArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object, such as a number
                    // or a nested array, and the catch below handles it.
                    currentRecord = listArray.getJSONObject(i);
                    // The element object is written back to text and parsed by parseCurriculum,
                    // which catches and logs its own errors. With three elements where the second
                    // lacks "Id", parseCurriculum logs and returns null, the loop stops, and this
                    // method returns null without logging anything itself.
                    StatusRecord record = parseCurriculum(currentRecord.toString());
                    if (record == null) {
                        // Setting items to null before the break makes the single return below
                        // give null for the whole call, so callers get either every record or
                        // none.
                        items = null;
                        break;
                    }
                    items.add(record);
                }

            } else {
                return null;
            }

            return items;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser Curriculum List - JSONParser.curriculumFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Converte una stringa JSON, che contiene l'array "listaMissioni", in una lista di
     * {@link MissionData}.
     */
    public static List<MissionData> parseMissions(String responseJson) {

        try {

            JSONObject objectZero;
            JSONArray arrayZeroLista;
            JSONObject currentValue;
            MissionData mission;
            List<MissionData> items;

            if (!responseJson.equals("")) {

                objectZero = new JSONObject(responseJson);
                // "listaMissioni" is read as text and parsed again as an array. A missing key
                // throws and gives a logged null for the whole call. "0" is not screened here, so
                // it also fails in the JSONObject constructor and is logged.
                arrayZeroLista = new JSONArray(objectZero.getString("listaMissioni"));
                items = new ArrayList<>();

                for (int i = 0; i < arrayZeroLista.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    currentValue = arrayZeroLista.getJSONObject(i);
                    mission = new MissionData();

                    // "prog" is read twice, once through getInt for setPageSize and once through
                    // getString for setId. It must be readable both ways or the element fails.
                    mission.setPageSize(currentValue.getInt("prog"));
                    mission.setId(currentValue.getString("prog"));
                    mission.setName(currentValue.getString("title"));
                    mission.setSubject(currentValue.getString("description"));
                    mission.setTitle(currentValue.getString("action"));
                    mission.setFooter(currentValue.getString("icon"));
                    mission.setSocial(currentValue.getString("social"));
                    mission.setCount(currentValue.getInt("lovies"));
                    mission.setAuthor(currentValue.getString("linkType"));
                    mission.setCaption(currentValue.getString("link"));
                    mission.setValid(currentValue.getBoolean("enable"));

                    // "isExclusive" is the only optional key in this loop, and when it is absent
                    // the mission gets false. When it is present but not a boolean, getBoolean
                    // still throws and the whole list is lost.
                    if(currentValue.has("isExclusive")) {
                        mission.setExclusive(currentValue.getBoolean("isExclusive"));
                    } else {
                        mission.setExclusive(false);
                    }

                    items.add(mission);
                }
            } else {
                return null;
            }

            return items;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser missioni - JSONParser.missionsFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Converte un array JSON di movimenti in una lista di {@link MissionDetail}; le note del
     * movimento vengono valorizzate in base al suo tipo.
     */
    public static List<MissionDetail> parseMovements(String responseJson) {

        try {

            JSONArray arrayZero;
            MissionDetail movement;
            List<MissionDetail> items;

            // The empty string gives null without logging. A null responseJson makes equals throw
            // NullPointerException, which this method's catch handles, so here a null argument
            // also gives a logged null.
            if (!responseJson.equals("")) {

                // This is a bare array. Each element is mapped onto MissionDetail by Gson rather
                // than field by field. Gson reports malformed elements with its own runtime
                // exception, not JSONException; it is caught below, as is an element without a
                // type, and gives null.
                arrayZero = new JSONArray(responseJson);

                items = new ArrayList<>();

                for (int i = 0; i < arrayZero.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    movement = new Gson().fromJson(arrayZero.getString(i), MissionDetail.class);

                    // The notes come from the movement type: a "MissionMovement" takes its mission
                    // id and a "PrizeMovement" its prize id, and both get color "0". Any other
                    // type gets notes "0" and keeps the color Gson read.
                    switch (movement.getType()) {
                        case "MissionMovement":
                            movement.setNotes(movement.getIdMission());
                            movement.setColor("0");
                            break;
                        case "PrizeMovement":
                            movement.setNotes(movement.getIdPrize());
                            movement.setColor("0");
                            break;
                        default:
                            movement.setNotes("0");
                    }

                    items.add(movement);
                }
            } else {
                return null;
            }

            return items;

        } catch (JSONException | JsonSyntaxException | NullPointerException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser movimenti - JSONParser.movementsFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Converte una stringa JSON, che contiene l'array "notifications", in una lista di
     * {@link NotificationItem}.
     */
    public static List<NotificationItem> parseNotifications(String responseJson) {

        try {

            JSONObject objectZero;
            JSONArray arrayZeroLista;
            JSONObject currentValue;
            NotificationItem notification;
            List<NotificationItem> items;

            if (!responseJson.equals("")) {

                objectZero = new JSONObject(responseJson);
                arrayZeroLista = new JSONArray(objectZero.getString("notifications"));
                items = new ArrayList<>();

                for (int i = 0; i < arrayZeroLista.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    currentValue = arrayZeroLista.getJSONObject(i);
                    notification = new NotificationItem();

                    // All ten keys are required for every notification, with "isRead" readable as
                    // a boolean. One missing key drops the whole list and returns a logged null,
                    // and an empty "notifications" array gives an empty list.
                    notification.setTitle(currentValue.getString("message"));
                    notification.setFooter(currentValue.getString("id"));
                    notification.setEnabled(currentValue.getBoolean("isRead"));
                    notification.setBadge(currentValue.getString("link"));
                    notification.setValue(currentValue.getString("imagePath"));
                    notification.setSubtitle(currentValue.getString("title"));
                    notification.setHint(currentValue.getString("actionString"));
                    notification.setSummary(currentValue.getString("linkApp"));
                    notification.setKey(currentValue.getString("param"));
                    notification.setCaption(currentValue.getString("date"));

                    items.add(notification);
                }
            } else {
                return null;
            }

            return items;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser notifiche - JSONParser.notificationsFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Converte una stringa JSON in un oggetto {@link ActionPage}.
     *
     * @param responseJson: la stringa da convertire in oggetto {@link ActionPage}
     * @return l'oggetto, oppure null se la stringa è vuota, vale "0" o contiene la chiave "errore"
     */
    public static ActionPage parseActionPage(String responseJson) {

        try {

            JSONObject objectZero;
            ActionPage actionPage;

            boolean validMission;


            // Both "" and "0" return null without parsing or logging. Any other text that is not a
            // JSON object throws and is logged.
            if (!responseJson.equals("") && !responseJson.equals("0")) {

                objectZero = new JSONObject(responseJson);
                // A response that has the key "errore" counts as an error whatever its value. The
                // ActionPage created next is then replaced by null, and the error text is neither
                // read nor logged.
                validMission = !objectZero.has("errore");
                actionPage = new ActionPage();

                if (validMission) {

                    // This is the same key-to-setter mapping as in parseActionPages, only written
                    // in a different order.
                    actionPage.setStepCount(objectZero.getInt("code"));
                    actionPage.setName(objectZero.getString("name"));
                    actionPage.setLabel(objectZero.getString("nameLong"));
                    actionPage.setSummary(objectZero.getString("colorBrand"));
                    actionPage.setColorText(objectZero.getString("colorText"));
                    actionPage.setCompleted(objectZero.getBoolean("haveAwards"));
                    actionPage.setEnabled(objectZero.getBoolean("haveGift"));
                    actionPage.setHeader(objectZero.getString("imgBig"));
                    actionPage.setFooter(objectZero.getString("imgSmall"));
                    actionPage.setHighlighted(objectZero.getBoolean("isLoved"));
                    actionPage.setPinned(objectZero.getBoolean("canLove"));
                    actionPage.setActive(objectZero.getBoolean("canCanc"));
                    actionPage.setMaxSteps(objectZero.getInt("lovers"));
                } else {
                    actionPage = null;
                }

            } else {
                actionPage = null;
            }

            return actionPage;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser action page - JSONParser.parseActionPage - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Converte una stringa JSON in un oggetto {@link StatusRecord}.
     *
     * @param responseJson: la stringa da convertire in oggetto {@link StatusRecord}
     * @return l'oggetto, oppure null se la stringa è vuota o vale "0"
     */
    public static StatusRecord parseCurriculum(String responseJson) {

        try {

            JSONObject objectZero;
            StatusRecord curriculum;

            // "" and "0" give null without logging. parseCurriculumList treats that null exactly
            // like a parse failure.
            if (!responseJson.equals("") && !responseJson.equals("0")) {

                objectZero = new JSONObject(responseJson);
                curriculum = new StatusRecord();

                // All ten keys are required, with "Id", "UserId" and "MissionId" readable as int
                // and "IsWinner" as boolean. A missing key returns a logged null rather than a
                // partly filled record.
                curriculum.clearMessage(objectZero.getString("Data"));
                curriculum.setCode(objectZero.getInt("Id"));
                curriculum.resetCount(objectZero.getInt("UserId"));
                curriculum.resetCode(objectZero.getInt("MissionId"));
                curriculum.clearTitle(objectZero.getString("Link"));
                curriculum.setTitle(objectZero.getString("Social"));
                curriculum.setSubtitle(objectZero.getString("Title"));
                curriculum.setMessage(objectZero.getString("Text"));
                curriculum.setDetail(objectZero.getString("Image"));
                curriculum.setVisible(objectZero.getBoolean("IsWinner"));


            } else {
                curriculum = null;
            }

            return curriculum;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser dati Curriculum - JSONParser.parseCurriculum - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Converte una stringa JSON in un oggetto {@link MissionData}; se la stringa contiene la
     * chiave "errore", l'oggetto restituito contiene solo il messaggio di errore.
     */
    public static MissionData parseMission(String responseJson) {

        try {

            JSONObject objectZero;
            JSONArray arrayZeroLista;
            MissionData mission;

            boolean validMission;


            // Only "" is screened out. "0" fails in the JSONObject constructor and gives a logged
            // null.
            if (!responseJson.equals("")) {

                objectZero = new JSONObject(responseJson);
                // With "errore" an empty MissionData is still returned (setError does not keep the
                // text). Callers must check for that case, not only for null.
                validMission = !objectZero.has("errore");
                mission = new MissionData();

                if (validMission) {

                    mission.setName(objectZero.getString("title"));
                    mission.setSubject(objectZero.getString("description"));
                    mission.setTitle(objectZero.getString("actionName"));
                    mission.setBody(objectZero.getString("fullLink"));
                    mission.setFooter(objectZero.getString("icon"));
                    mission.setCount(objectZero.getInt("lovies"));

                    // "instructions" and "disclaimer" are parsed again into JSONArray and "form"
                    // into JSONObject, and they are stored as org.json objects for the caller to
                    // walk. Each value must hold text of the right kind, or the whole mission
                    // becomes null.
                    arrayZeroLista = new JSONArray(objectZero.getString("instructions"));
                    mission.setItems(arrayZeroLista);

                    String formList = objectZero.getString("form");
                    JSONObject form = new JSONObject(formList);
                    mission.setData(form);

                    arrayZeroLista = new JSONArray(objectZero.getString("disclaimer"));
                    mission.setDisclaimer(arrayZeroLista);

                    // "actionCode" is read after the nested parses, so its absence still discards
                    // everything set above and the method returns null.
                    mission.setTotal(objectZero.getInt("actionCode"));

                } else {
                    mission.setError(objectZero.getString("errore"));
                }

            } else {
                mission = null;
            }

            return mission;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser singola missione - JSONParser.parseMission - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Converte una stringa JSON in un oggetto {@link Prize}, comprese le opzioni lette
     * con {@link JsonParser#parsePrizeOptions(String)}.
     */
    public static Prize parsePrize(String responseJson) {

        try {

            JSONObject objectZero;
            Prize prize;

            if (!responseJson.equals("")) {

                objectZero = new JSONObject(responseJson);
                prize = new Prize();

                // As in parsePrizes, "prog" is read both as int and as text and must be readable
                // both ways.
                prize.setCount(objectZero.getInt("prog"));
                prize.setCode(objectZero.getString("prog"));
                prize.setName(objectZero.getString("title"));
                prize.setLabel(objectZero.getString("price"));
                prize.setTitle(objectZero.getString("description"));
                prize.setSubtitle(objectZero.getString("disclaimer"));
                prize.setHint(objectZero.getString("options"));

                // parsePrizeOptions catches its own errors. A bad or empty "optionsList" therefore
                // leaves steps null while the prize is still built and returned, but a missing
                // "optionsList" key throws here and the prize is lost.
                prize.setSteps(parsePrizeOptions(objectZero.getString("optionsList")));

                // The remaining keys are all required: "value" and "ricDiretta" as boolean, and
                // "sogliaMax", "sogliaMin" and "incrementoQnt" as int.
                prize.setStatus(objectZero.getString("type"));
                prize.setNote(objectZero.getString("origin"));
                prize.setEnabled(objectZero.getBoolean("value"));
                prize.setVisible(objectZero.getBoolean("ricDiretta"));

                prize.setLevel(objectZero.getInt("sogliaMax"));
                prize.setRank(objectZero.getInt("sogliaMin"));
                prize.setIndex(objectZero.getInt("incrementoQnt"));
                prize.setFooter(objectZero.getString("textRicDiretta"));

            } else {
                prize = null;
            }

            return prize;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser singolo premio - JSONParser.parsePrize - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Converte una stringa JSON in un oggetto {@link ViewState}; il campo "Rank" contiene due
     * valori separati da una virgola.
     */
    public static ViewState parseSocials(String responseJson) {

        try {

            JSONObject objectZero;
            ViewState socials;

            // "" and "0" give null without logging. parseSocialsList turns that null into null for
            // its whole list.
            if (!responseJson.equals("") && !responseJson.equals("0")) {

                objectZero = new JSONObject(responseJson);
                socials = new ViewState();

                socials.resetCaption(objectZero.getString("Name"));
                socials.clearSubtitle(objectZero.getString("Icona"));
                socials.resetPosition(objectZero.getInt("Id"));
                socials.setReady(objectZero.getBoolean("IsConnected"));
                // notifyNameChanged receives the whole "Rank" text before the value is split
                // below, so it sees both parts with the comma.
                socials.notifyNameChanged(objectZero.getString("Rank"));

                // "Rank" must contain a comma with an integer before it; "12,abc" gives position
                // 12 and subtitle "abc", and any further parts are ignored. A missing comma or a
                // non-numeric first part is caught below like a JSONException and gives null.
                socials.setPosition(Integer.parseInt(objectZero.getString("Rank").split(",")[0]));


                // split keeps spaces, so "12, abc" gives the subtitle " abc" with a leading space.
                // " 12,abc" fails in parseInt and returns null.
                socials.setSubtitle(objectZero.getString("Rank").split(",")[1]);

                // The caption is chosen from getReady right after setReady stored "IsConnected":
                // true gives "su 100" and false gives "connetti".
                if (socials.getReady()) {
                    socials.setCaption("su 100");
                } else {
                    socials.setCaption("connetti");
                }


                // "Stats" is parsed again as an array of objects, each needing "Label" and
                // "Value". An empty array gives an empty item list, while any bad entry returns
                // null for the whole ViewState.
                JSONArray statsArray = new JSONArray(objectZero.getString("Stats"));
                List<ItemDetail> items = new ArrayList<>();

                for (int i = 0; i < statsArray.length(); i++) {

                    JSONObject currentValue = statsArray.getJSONObject(i);
                    ItemDetail stat = new ItemDetail();
                    stat.setTitle(currentValue.getString("Label"));
                    stat.setDescription(currentValue.getString("Value"));

                    items.add(stat);
                }
                socials.setItems(items);

            } else {
                socials = null;
            }

            return socials;

        } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser dati Socials - JSONParser.parseSocials - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Restituisce il valore della chiave "token", oppure null se la stringa è vuota o contiene la
     * chiave "errore".
     */
    public static String parseToken(String responseJson) {

        try {

            String token;
            JSONObject objectZero;

            if (!responseJson.equals("")) {
                objectZero = new JSONObject(responseJson);

                // Null has three causes here: empty text and an "errore" key, neither of them
                // logged, and a parse error or missing "token", which is logged. The caller cannot
                // tell these apart from the result alone.
                if (!objectZero.has("errore")) {
                    token = objectZero.getString("token");
                } else {
                    token = null;
                }
            } else {
                token = null;
            }

            return token;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser token - JSONParser.parseToken - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Converte una stringa JSON in un oggetto {@link User} con i dati dell'utente; restituisce
     * null se la stringa è vuota, vale "0" o contiene la chiave "errore".
     */
    public static User parseUser(String responseJson) {

        try {

            User currentUser;
            JSONObject objectZero;
            boolean validUser;

            // "" and "0" return null without logging. An "errore" key also returns null, and the
            // User created below is then dropped unread.
            if (!responseJson.equals("") && !responseJson.equals("0")) {

                objectZero = new JSONObject(responseJson);
                validUser = !objectZero.has("errore");
                currentUser = new User();

                if (validUser) {

                    // Every key from "id" through "checker" is required, so one missing or
                    // mistyped key returns a logged null instead of a partial user. "socials" is
                    // parsed again into a JSONObject, so its value must be object text, and
                    // "newsletter" must be readable as int.
                    currentUser.setBaseUrl(objectZero.getString("id"));
                    currentUser.setApiKey(objectZero.getString("name"));

                    currentUser.setAppVersion(objectZero.getString("surname"));
                    currentUser.setPayload(new JSONObject(objectZero.getString("socials")));
                    currentUser.setLanguage(objectZero.getString("lovies"));
                    currentUser.setCountry(objectZero.getString("loviesTotal"));
                    currentUser.setDeviceId(objectZero.getString("email"));
                    currentUser.setPlatform(objectZero.getString("phone"));
                    currentUser.setRegion(objectZero.getString("taxCode"));
                    currentUser.setPushToken(objectZero.getString("address"));
                    currentUser.setSessionId(objectZero.getString("civic"));
                    currentUser.setLastError(objectZero.getString("district"));
                    currentUser.setLocale(objectZero.getString("city"));
                    currentUser.setEmail(objectZero.getString("zipCode"));
                    currentUser.setTimezone(objectZero.getString("country"));
                    currentUser.setOrigin(objectZero.getString("profilePic"));
                    currentUser.setNonce(objectZero.getString("rank"));
                    currentUser.clearLastError(objectZero.getString("statusRank"));
                    currentUser.setReferrer(objectZero.getString("stringRank"));
                    currentUser.setNotificationsOn(objectZero.getBoolean("regComplete"));
                    currentUser.setAnalyticsOn(objectZero.getBoolean("emailValidation"));
                    currentUser.setRetryCount(objectZero.getInt("newsletter"));
                    currentUser.setBetaEnabled(objectZero.getBoolean("canInvite"));
                    currentUser.setDeepLink(objectZero.getString("inviteCode"));
                    currentUser.setCacheEnabled(objectZero.getBoolean("notifiche"));

                    currentUser.setToken(objectZero.getString("sharerankfb"));
                    currentUser.setUserId(objectZero.getString("shareranktw"));
                    currentUser.setDebugMode(objectZero.getBoolean("canEdit"));
                    currentUser.setForceRefresh(objectZero.getBoolean("checker"));

                    // Only these three keys are optional: a missing "profilazione" or
                    // "curriculumVitae" defaults to false, and a missing "totBadges" defaults to
                    // "0". A key that is present with the wrong type still throws.
                    if (objectZero.has("profilazione")) {
                        currentUser.setOfflineMode(objectZero.getBoolean("profilazione"));
                    } else {
                        currentUser.setOfflineMode(false);
                    }

                    if (objectZero.has("curriculumVitae")) {
                        currentUser.setLoggedIn(objectZero.getBoolean("curriculumVitae"));
                    } else {
                        currentUser.setLoggedIn(false);
                    }

                    if (objectZero.has("totBadges")) {
                        currentUser.setSessionKey(objectZero.getString("totBadges"));
                    } else {
                        currentUser.setSessionKey("0");
                    }

                } else {
                    currentUser = null;
                }

            } else {
                currentUser = null;
            }

            return currentUser;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser singolo utente - JSONParser.parseUser - Messaggio: " + e.getMessage()));
            return null;
        }
    }

    /**
     * Parses a bare array of prize options into PrizeOptions, as used by parsePrize for
     * "optionsList". An empty string gives null. An element missing any of the five keys, or with
     * a non-int "lovies", logs the error and returns null for the whole list.
     */
    public static List<PrizeOption> parsePrizeOptions(String responseJson) {

        try {

            JSONArray arrayZeroLista;
            JSONObject currentValue;
            PrizeOption prize;
            List<PrizeOption> items;

            if (!responseJson.equals("")) {

                // The input is a bare array, which is how parsePrize passes the "optionsList"
                // text. "[]" gives an empty list.
                arrayZeroLista = new JSONArray(responseJson);
                items = new ArrayList<>();

                for (int i = 0; i < arrayZeroLista.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    currentValue = arrayZeroLista.getJSONObject(i);
                    prize = new PrizeOption();

                    prize.setName(currentValue.getString("prog"));
                    prize.setUrl(currentValue.getString("titolo"));
                    prize.setTag(currentValue.getString("caitar"));
                    prize.setPosition(currentValue.getInt("lovies"));
                    prize.setCaption(currentValue.getString("euro"));

                    items.add(prize);
                }
            } else {
                return null;
            }

            return items;

        } catch (JSONException e) {
            // Because this returns null instead of throwing, parsePrize can go on building its
            // prize with no options.
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser opzioni premio - JSONParser.prizeOptionsFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Converte una stringa JSON, che contiene l'array "listaPremi", in una lista di
     * {@link Prize}.
     */
    public static List<Prize> parsePrizes(String responseJson) {

        try {

            JSONObject objectZero;
            JSONArray arrayZeroLista;
            JSONObject currentValue;
            Prize prize;
            List<Prize> items;

            if (!responseJson.equals("")) {

                objectZero = new JSONObject(responseJson);
                // "listaPremi" is read as text and parsed again as an array. A missing key or a
                // bad entry gives a logged null for the whole list.
                arrayZeroLista = new JSONArray(objectZero.getString("listaPremi"));
                items = new ArrayList<>();

                for (int i = 0; i < arrayZeroLista.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    currentValue = arrayZeroLista.getJSONObject(i);
                    prize = new Prize();

                    // Only four keys are read for each entry, a shorter form than parsePrize.
                    // Every other Prize field is left unset by this method.
                    prize.setName(currentValue.getString("title"));
                    prize.setCount(currentValue.getInt("prog"));
                    prize.setLabel(currentValue.getString("price"));
                    prize.setCode(currentValue.getString("prog"));

                    items.add(prize);
                }
            } else {
                return null;
            }

            return items;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser premi - JSONParser.prizesFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Maps each object of a bare JSON array onto an ApprovalField with Gson. "" gives null, "[]"
     * gives an empty list, and an element that is not an object gives a logged null.
     */
    public static List<ApprovalField> parseProofDetails(String responseJson) {

        try {

            JSONArray detailsArray;
            JSONObject currentDetail;
            ApprovalField proofStep;
            List<ApprovalField> proofSteps;

            if (!responseJson.equals("")) {

                detailsArray = new JSONArray(responseJson);
                proofSteps = new ArrayList<>();

                for (int i = 0; i < detailsArray.length(); i++) {
                    currentDetail = detailsArray.getJSONObject(i);
                    // The element has already been checked as an object by getJSONObject and is
                    // written back to text for Gson. Gson fills the fields whose names match the
                    // keys and ignores keys that have no matching field.
                    proofStep = new Gson().fromJson(currentDetail.toString(), ApprovalField.class);
                    if (proofStep == null) {
                        // As in parseCurriculumList, a null result discards the list before the
                        // break, so callers get either all steps or null.
                        proofSteps = null;
                        break;
                    }
                    proofSteps.add(proofStep);
                }

            } else {
                return null;
            }

            return proofSteps;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser Dettagli Prova - JSONParser.proofDetailsFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }

    /**
     * Builds one ViewState for each object in a bare array by sending its text through
     * parseSocials. "" gives null and "[]" an empty list.
     */
    public static List<ViewState> parseSocialsList(String responseJson) {

        try {

            JSONArray arrayZero;
            JSONObject currentValue;
            ViewState socials;
            List<ViewState> socialsList;

            if (!responseJson.equals("")) {

                arrayZero = new JSONArray(responseJson);

                socialsList = new ArrayList<>();

                for (int i = 0; i < arrayZero.length(); i++) {
                    //Ciclo per ogni oggetto nell'array

                    currentValue = arrayZero.getJSONObject(i);

                    // parseSocials catches its own errors. If the third element has a "Rank" with
                    // no comma, it logs there and returns null, and the else branch sets the list
                    // to null and stops. This method's own catch only sees errors in reading the
                    // array or its elements.
                    socials = parseSocials(currentValue.toString());

                    if (socials != null) {
                        socialsList.add(socials);
                    } else {
                        socialsList = null;
                        break;
                    }
                }
            } else {
                return null;
            }

            return socialsList;

        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(new Exception("Eccezione gestita: errore parser socials - JSONParser.socialsFromJson - Messaggio: " + e.getMessage()));
        }
        return null;
    }
}

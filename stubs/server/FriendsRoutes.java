package server;

import static server.Backend.array;
import static server.Backend.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Friends, notifications and conditions routes of the backend stand-in. Data: data/friends.json
 * (area "friends"):
 * <ul>
 * <li>"inviteDays": how long an invite runs; "invites": by friend id, the day the friend was first
 * seen as invited (written here);</li>
 * <li>"notifications": every user's notifications, each {id, userId, key, message, title, isRead,
 * link, imagePath, actionString, linkApp, param, date}. Other areas may append to it (see
 * {@link #notify}); the list of a user is also brought up to date from what happened to them:
 * their sign-up, their credited missions and claimed prizes (b.area("balance") "movements") and
 * the friends who signed up with their invite code (a user's "invitedWith");</li>
 * <li>"templates": the texts and targets of each kind of notification;</li>
 * <li>"pages": the rules, privacy and terms pages, "help": the help pages by q, "invitePage": the
 * page the shared invite link opens, all plain HTML.</li>
 * </ul>
 * The user is the one of the authToken header; no user answers 401.
 */
public class FriendsRoutes {

    public static void register(Backend b) {
        b.on("GET", "/api/friends", req -> req.withUser(user -> friends(b, user, req)));
        b.on("GET", "/api/notifications", req -> req.withUser(user -> notifications(b, user, req)));
        b.on("PUT", "/api/notifications", req -> req.withUser(user -> markRead(b, user)));
        b.on("GET", "/pages/", req -> page(b, req, area(b).getAsJsonObject("pages"), req.rest));
        b.on("GET", "/help", req -> page(b, req, area(b).getAsJsonObject("help"), req.query.getOrDefault("q", req.rest)));
        b.on("GET", "/invite/", req -> html(req, 200, area(b).get("invitePage").getAsString().replace("{code}", req.rest)));
    }

    private static JsonObject area(Backend b) {
        return b.area("friends");
    }

    private static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(new Date());
    }

    // ---- friends ----

    /** The users who signed up with this user's invite code. */
    private static List<JsonObject> invited(Backend b, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        String code = text(user, "inviteCode").trim();
        if (code.isEmpty()) return out;
        for (JsonElement u : b.users()) {
            JsonObject other = u.getAsJsonObject();
            if (other != user && code.equalsIgnoreCase(text(other, "invitedWith").trim())) out.add(other);
        }
        return out;
    }

    /** The day the friend was first seen as invited, recorded on first sight. */
    private static LocalDate invitedOn(Backend b, JsonObject friend) {
        JsonObject invites = area(b).has("invites") ? area(b).getAsJsonObject("invites") : new JsonObject();
        area(b).add("invites", invites);
        String id = text(friend, "id");
        if (!invites.has(id)) invites.addProperty(id, LocalDate.now().toString());
        return LocalDate.parse(invites.get(id).getAsString());
    }

    private static boolean missionDone(Backend b, JsonObject friend) {
        for (JsonElement m : BalanceRoutes.movements(b)) {
            JsonObject movement = m.getAsJsonObject();
            if (text(movement, "IdUtente").equals(text(friend, "id")) && "MissionMovement".equals(text(movement, "Type"))
                    && "Valid".equals(text(movement, "Stato"))) return true;
        }
        return false;
    }

    /** ?page=P&size=S (1-based): the invited friends and their progress, as a bare array. */
    private static Object friends(Backend b, JsonObject user, Backend.Request req) {
        List<JsonObject> all = invited(b, user);
        JsonArray answer = new JsonArray();
        for (int i : Backend.page(req.query, 16, all.size())) {
            JsonObject friend = all.get(i);
            LocalDate since = invitedOn(b, friend);
            long left = area(b).get("inviteDays").getAsInt() - ChronoUnit.DAYS.between(since, LocalDate.now());
            boolean signedUp = friend.has("regComplete") && friend.get("regComplete").getAsBoolean();
            boolean mail = friend.has("emailValidation") && friend.get("emailValidation").getAsBoolean();
            boolean mission = missionDone(b, friend);
            boolean completed = signedUp && mail && mission;
            JsonObject row = new JsonObject();
            row.addProperty("Name", text(friend, "name"));
            row.addProperty("Surname", text(friend, "surname"));
            row.addProperty("UrlPhoto", text(friend, "profilePic"));
            row.addProperty("RegistrationDate", since.toString());
            row.addProperty("SignedUp", signedUp);
            row.addProperty("MailConfirmed", mail);
            row.addProperty("MissionComplete", mission);
            row.addProperty("InviteCompleted", completed);
            row.addProperty("InviteFailed", !completed && left <= 0);
            row.addProperty("ExpirationDays", String.valueOf(Math.max(0, left)));
            answer.add(row);
        }
        return answer;
    }

    // ---- notifications ----

    /**
     * Appends a notification for the user, made from the template of that kind with its
     * {placeholders} filled from values (pairs of name, value), unless one with the same key
     * exists. Other areas may call it.
     */
    public static void notify(Backend b, JsonObject user, String key, String kind, String date, String... values) {
        JsonArray all = array(area(b), "notifications");
        int next = 1;
        for (JsonElement n : all) {
            JsonObject old = n.getAsJsonObject();
            if (text(old, "userId").equals(text(user, "id")) && text(old, "key").equals(key)) return;
            next = Math.max(next, old.get("id").getAsInt() + 1);
        }
        JsonObject template = area(b).getAsJsonObject("templates").getAsJsonObject(kind);
        JsonObject n = new JsonObject();
        n.addProperty("id", next);
        n.addProperty("userId", text(user, "id"));
        n.addProperty("key", key);
        for (String field : new String[]{"message", "title", "actionString", "linkApp", "param", "imagePath"}) {
            String value = text(template, field);
            for (int i = 0; i + 1 < values.length; i += 2) value = value.replace("{" + values[i] + "}", values[i + 1]);
            n.addProperty(field, value);
        }
        n.addProperty("link", "");
        n.addProperty("isRead", false);
        n.addProperty("date", date);
        all.add(n);
    }

    /** Brings the user's notifications up to date with what happened to them. */
    private static void catchUp(Backend b, JsonObject user, String base) {
        notify(b, user, "welcome", "welcome", now(), "base", base, "name", text(user, "name"));
        for (JsonElement m : BalanceRoutes.movements(b)) {
            JsonObject movement = m.getAsJsonObject();
            if (!text(movement, "IdUtente").equals(text(user, "id"))) continue;
            String id = text(movement, "Id");
            String date = text(movement, "DataFinal").isEmpty() ? now() : text(movement, "DataFinal");
            if ("MissionMovement".equals(text(movement, "Type")) && "Valid".equals(text(movement, "Stato"))
                    && !(movement.has("HasDetails") && movement.get("HasDetails").getAsBoolean())) {
                notify(b, user, "credit-" + id, "missionCredited", date, "base", base, "movement", id,
                        "mission", text(movement, "IdMissione"), "titolo", text(movement, "Titolo"), "lovies", text(movement, "Lovies"));
            } else if ("PrizeMovement".equals(text(movement, "Type"))) {
                notify(b, user, "prize-" + id, "prizeClaimed", date, "base", base, "movement", id,
                        "prize", text(movement, "IdPremio"), "titolo", text(movement, "Titolo"));
            }
        }
        for (JsonObject friend : invited(b, user)) {
            invitedOn(b, friend);
            notify(b, user, "friend-" + text(friend, "id"), "friendJoined", now(), "base", base,
                    "name", text(friend, "name"), "surname", text(friend, "surname"), "photo", text(friend, "profilePic"));
        }
    }

    private static List<JsonObject> own(Backend b, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement n : array(area(b), "notifications")) {
            if (text(n.getAsJsonObject(), "userId").equals(text(user, "id"))) out.add(n.getAsJsonObject());
        }
        out.sort((x, y) -> {
            int byDate = when(y).compareTo(when(x));
            return byDate != 0 ? byDate : y.get("id").getAsInt() - x.get("id").getAsInt();
        });
        return out;
    }

    /** The notification's date ("dd/MM/yyyy" with or without "HH:mm") as yyyyMMddHHmm, for sorting. */
    private static String when(JsonObject n) {
        String[] parts = text(n, "date").split("[/ :]");
        if (parts.length < 3) return "";
        return parts[2] + parts[1] + parts[0] + (parts.length >= 5 ? parts[3] + parts[4] : "0000");
    }

    /** ?page=P&size=S (1-based): {notifications:[...]}, newest first. */
    private static Object notifications(Backend b, JsonObject user, Backend.Request req) {
        catchUp(b, user, req.base());
        List<JsonObject> all = own(b, user);
        JsonArray list = new JsonArray();
        for (int i : Backend.page(req.query, 15, all.size())) {
            JsonObject n = all.get(i).deepCopy();
            n.remove("userId");
            n.remove("key");
            list.add(n);
        }
        JsonObject answer = new JsonObject();
        answer.add("notifications", list);
        return answer;
    }

    /** Marks all the user's notifications read. */
    private static Object markRead(Backend b, JsonObject user) {
        for (JsonObject n : own(b, user)) n.addProperty("isRead", true);
        return "";
    }

    // ---- pages ----

    private static Object page(Backend b, Backend.Request req, JsonObject pages, String name) throws Exception {
        String key = name.replace("/", "").trim();
        if (!pages.has(key)) return new Backend.Reply(404, "");
        return html(req, 200, pages.get(key).getAsString());
    }

    /**
     * Sends an HTML page itself, since Backend answers everything as application/json (which a
     * WebView shows as text). Backend's own send that follows then finds the answer already
     * complete and only closes the connection.
     */
    private static Object html(Backend.Request req, int status, String page) throws Exception {
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        req.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        req.exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = req.exchange.getResponseBody()) {
            os.write(bytes);
        }
        return null;
    }
}

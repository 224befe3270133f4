/*
 * Every route but the picture download goes through withUser and reads or changes that user's JSON
 * object or the shared "profile" area in place, so changes last as long as Backend keeps that
 * data. Reads answer copies: withProgress works on a deep copy of the badge type, so the stored
 * types never gain the per-user fields.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Profile routes of the backend stand-in: the user's editable fields (PUT; the GET by token is
 * StartRoutes'), the picture, the settings flags, the password, the badges, the curriculum and
 * the linked social accounts. The user is the one of the authToken header (b.users()); no user
 * answers 401. The rest lives in data/profile.json (area "profile"):
 * <ul>
 * <li>"messages": the texts of answers and faults;</li>
 * <li>"badges": the badge types, each {Type, Badges:[{Name, Bonus{Description, Lovies},
 * Levels:[...]}]}; "badgeProgress": by user id, by level Id, {Step, Date} (a missing level has
 * step 0). Completed, Enabled, the bonus' Completed and the counts are worked out from these;</li>
 * <li>"curriculum": by user id, the entries the curriculum list shows;</li>
 * <li>"socials": the networks in the app's order (0 facebook, 1 twitter, 2 instagram, 3 google,
 * 4 youtube), each with the Rank and Stats shown once linked. The linked accounts are kept in
 * the user's "socials" object, by network;</li>
 * <li>"fbTokenDays": how long a linked Facebook account's token lasts from the day it was sent.</li>
 * </ul>
 */
public class ProfileRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] EDITABLE = {"email", "city", "district", "address", "civic", "zipCode", "phone", "country"};
    private static final String[] LOCKED = {"name", "surname", "taxCode"};

    public static void register(Backend b) {
        b.on("PUT", "/api/profile/details", req -> req.withUser(user -> saveDetails(b, user, req.form)));
        b.on("POST", "/api/profile/image", req -> req.withUser(user -> savePicture(b, req, user)));
        b.on("GET", "/images/profile/", req -> Backend.picture(pictures(b).get(req.rest.replace(".jpg", ""))));
        b.on("GET", "/api/profile/newsletter", req -> req.withUser(user -> setFlag(user, "newsletter", req)));
        b.on("GET", "/api/profile/notify", req -> req.withUser(user -> setFlag(user, "notifiche", req)));
        b.on("GET", "/api/profile/profilation", req -> req.withUser(user -> setFlag(user, "profilazione", req)));
        b.on("GET", "/api/profile/curriculum", req -> req.withUser(user -> setFlag(user, "curriculumVitae", req)));
        b.on("POST", "/api/profile/password", req -> req.withUser(user -> changePassword(b, user, req.form)));
        b.on("POST", "/api/profile/connectfb", req -> req.withUser(user -> connect(b, user, req.form, "fb", "facebook")));
        b.on("GET", "/api/profile/refreshfb", req -> req.withUser(user -> checkFacebook(b, user)));
        b.on("POST", "/api/profile/refreshfb", req -> req.withUser(user -> connect(b, user, req.form, "fb", "facebook")));
        b.on("POST", "/api/profile/connecttw", req -> req.withUser(user -> connect(b, user, req.form, "tw", "twitter")));
        b.on("POST", "/api/profile/connectig", req -> req.withUser(user -> connect(b, user, req.form, "ig", "instagram")));
        b.on("POST", "/api/profile/connectgoogle", req -> req.withUser(user -> connect(b, user, req.form, "g",
                req.form.getOrDefault("service", "google").toLowerCase())));
        b.on("GET", "/api/badges/", req -> req.withUser(user -> badgeType(b, user, req.rest)));
        b.on("GET", "/api/badges", req -> req.withUser(user -> badgeOverview(b, user)));
        b.on("GET", "/api/curriculum/refresh/", req -> req.withUser(user -> refreshEntry(b, user, req.rest)));
        b.on("GET", "/api/curriculum", req -> req.withUser(user -> curriculum(b, user)));
        b.on("GET", "/api/socials", req -> req.withUser(user -> socials(b, user)));
    }

    private static JsonObject area(Backend b) {
        return b.area("profile");
    }

    private static String message(Backend b, String key) {
        return b.message("profile", key);
    }

    private static Backend.Reply fault(Backend b, String key) {
        return Backend.error(message(b, key));
    }

    private static String today() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /** The form of the profile screen. A user who can't edit keeps name, surname and tax code. */
    private static Object saveDetails(Backend b, JsonObject user, Map<String, String> form) {
        String email = form.getOrDefault("email", "").trim();
        if (email.isEmpty()) return fault(b, "emailRequired");
        if (!EMAIL.matcher(email).matches()) return fault(b, "emailInvalid");
        for (JsonElement other : b.users()) {
            if (other != user && email.equalsIgnoreCase(other.getAsJsonObject().get("email").getAsString())) {
                return fault(b, "emailTaken");
            }
        }
        for (String field : EDITABLE) {
            if (form.containsKey(field)) user.addProperty(field, form.get(field).trim());
        }
        if (user.get("canEdit").getAsBoolean()) {
            for (String field : LOCKED) {
                if (form.containsKey(field)) user.addProperty(field, form.get(field).trim());
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("response", message(b, "saved"));
        return out;
    }

    /**
     * Form "data": a Base64 JPEG. The latest one is kept by user id (area "pictures") and served
     * at the user's own picture address (profilePic), which stays the same for every upload.
     */
    private static Object savePicture(Backend b, Backend.Request req, JsonObject user) {
        byte[] jpeg;
        try {
            jpeg = Base64.getDecoder().decode(req.form.getOrDefault("data", ""));
        } catch (IllegalArgumentException e) {
            return fault(b, "pictureInvalid");
        }
        if (jpeg.length < 3 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) return fault(b, "pictureInvalid");

        String id = user.get("id").getAsString();
        pictures(b).addProperty(id, req.form.get("data"));

        JsonObject out = new JsonObject();
        out.addProperty("profilePic", user.get("profilePic").getAsString());
        return out;
    }

    private static JsonObject pictures(Backend b) {
        return Backend.object(area(b), "pictures");
    }

    /** ?allow=true|false sets the flag: "newsletter" holds 1/0, the others true/false. */
    private static Object setFlag(JsonObject user, String flag, Backend.Request req) {
        boolean allow = "true".equals(req.query.get("allow"));
        if (flag.equals("newsletter")) {
            user.addProperty(flag, allow ? 1 : 0);
        } else {
            user.addProperty(flag, allow);
        }
        return user.get(flag);
    }

    private static Object changePassword(Backend b, JsonObject user, Map<String, String> form) {
        if (!user.get("password").getAsString().equals(form.get("oldPassword"))) return fault(b, "wrongPassword");
        String password = form.getOrDefault("newPassword", "");
        if (password.length() < 6) return fault(b, "shortPassword");
        user.addProperty("password", password);
        return "";
    }

    /**
     * Links the network's account (form PREFIXtoken, PREFIXid, name, surname) to the user. An
     * account already linked to another user is refused.
     */
    private static Object connect(Backend b, JsonObject user, Map<String, String> form, String prefix, String network) {
        String accountId = form.getOrDefault(prefix + "id", "");
        if (accountId.isEmpty() || form.getOrDefault(prefix + "token", "").isEmpty()) return fault(b, "socialMissing");
        for (JsonElement e : b.users()) {
            JsonObject other = e.getAsJsonObject();
            if (other != user && other.getAsJsonObject("socials").has(network)
                    && accountId.equals(other.getAsJsonObject("socials").getAsJsonObject(network).get("id").getAsString())) {
                return fault(b, "socialTaken");
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", accountId);
        account.addProperty("token", form.get(prefix + "token"));
        account.addProperty("name", form.getOrDefault("name", ""));
        account.addProperty("surname", form.getOrDefault("surname", ""));
        account.addProperty("since", today());
        user.getAsJsonObject("socials").add(network, account);
        return account;
    }

    /** The token check: 200 with no Facebook account linked or its token still current, 400 once it has expired. */
    private static Object checkFacebook(Backend b, JsonObject user) {
        JsonObject account = user.getAsJsonObject("socials").getAsJsonObject("facebook");
        if (account == null) return "";
        LocalDate since = LocalDate.parse(account.get("since").getAsString(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        return since.plusDays(area(b).get("fbTokenDays").getAsInt()).isBefore(LocalDate.now()) ? new Backend.Reply(400, "") : "";
    }

    /** One network per entry, in the app's order; Rank and Stats only for a linked one. */
    private static Object socials(Backend b, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : area(b).getAsJsonArray("socials")) {
            JsonObject network = e.getAsJsonObject();
            boolean linked = user.getAsJsonObject("socials").has(network.get("network").getAsString());
            JsonObject item = new JsonObject();
            item.add("Id", network.get("Id"));
            item.add("Name", network.get("Name"));
            item.add("Icona", network.get("Icona"));
            item.addProperty("IsConnected", linked);
            item.addProperty("Rank", linked ? network.get("Rank").getAsString() : "0," + message(b, "notLinked"));
            item.add("Stats", linked ? network.get("Stats") : new JsonArray());
            out.add(item);
        }
        return out;
    }

    private static JsonArray entries(Backend b, JsonObject user) {
        JsonObject all = area(b).getAsJsonObject("curriculum");
        String id = user.get("id").getAsString();
        if (!all.has(id)) all.add(id, new JsonArray());
        return all.getAsJsonArray(id);
    }

    private static Object curriculum(Backend b, JsonObject user) {
        return entries(b, user);
    }

    /** Brings one entry up to date (its date becomes today) and answers the text to show. */
    private static Object refreshEntry(Backend b, JsonObject user, String id) {
        for (JsonElement e : entries(b, user)) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("Id").getAsString().equals(id)) {
                entry.addProperty("Data", today());
                return new JsonPrimitive(message(b, "refreshed") + " " + today());
            }
        }
        return fault(b, "entryUnknown");
    }

    /** The badge types, each worked out for the user. */
    private static Object badgeOverview(Backend b, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement type : area(b).getAsJsonArray("badges")) {
            out.add(withProgress(b, user, type.getAsJsonObject()));
        }
        return out;
    }

    private static Object badgeType(Backend b, JsonObject user, String type) {
        for (JsonElement e : area(b).getAsJsonArray("badges")) {
            if (e.getAsJsonObject().get("Type").getAsString().equalsIgnoreCase(type)) {
                return withProgress(b, user, e.getAsJsonObject());
            }
        }
        return fault(b, "badgeTypeUnknown");
    }

    /**
     * A copy of the type with the user's progress: a level is Completed at step 100, Enabled when
     * it is its group's first level or the one before is completed; a bonus is Completed with all
     * its group's levels; the type counts its completed levels.
     */
    private static JsonObject withProgress(Backend b, JsonObject user, JsonObject type) {
        JsonObject progress = area(b).getAsJsonObject("badgeProgress");
        String userId = user.get("id").getAsString();
        JsonObject mine = progress.has(userId) ? progress.getAsJsonObject(userId) : new JsonObject();

        JsonObject out = type.deepCopy();
        int completed = 0;
        int total = 0;
        for (JsonElement g : out.getAsJsonArray("Badges")) {
            JsonObject group = g.getAsJsonObject();
            boolean previousDone = true;
            boolean allDone = true;
            for (JsonElement l : group.getAsJsonArray("Levels")) {
                JsonObject level = l.getAsJsonObject();
                JsonObject state = mine.has(level.get("Id").getAsString())
                        ? mine.getAsJsonObject(level.get("Id").getAsString()) : new JsonObject();
                int step = state.has("Step") ? state.get("Step").getAsInt() : 0;
                boolean done = step >= 100;
                level.addProperty("Step", Math.min(step, 100));
                level.addProperty("Completed", done);
                level.addProperty("Enabled", previousDone);
                level.addProperty("BadgeStatus", done ? message(b, "badgeDone") : "");
                level.addProperty("BadgeDate", done && state.has("Date") ? state.get("Date").getAsString() : "");
                previousDone = done;
                allDone &= done;
                total++;
                if (done) completed++;
            }
            group.getAsJsonObject("Bonus").addProperty("Completed", allDone);
        }
        out.addProperty("Completed", completed);
        out.addProperty("Total", total);
        out.addProperty("PercentCompleted", total == 0 ? 0 : completed * 100 / total);
        return out;
    }
}

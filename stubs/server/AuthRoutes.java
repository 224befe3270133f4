package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Log-in, registration and event routes of the backend stand-in. Users live in b.users()
 * (data/users.json): each holds the keys the app's user parser reads, plus "password" and
 * "token". New users start from that file's "newUser"; "required" names each step's mandatory
 * fields and "messages" the error texts.
 */
public class AuthRoutes {

    private static final String[] FORM_FIELDS = {"name", "surname", "birthDate", "gender", "email", "password",
            "city", "district", "address", "civic", "zipCode", "phone"};

    public static void register(Backend b) {
        b.on("POST", "/api/login", req -> login(b, req));
        b.on("POST", "/api/register/social", req -> register(b, req, true));
        b.on("POST", "/api/register", req -> register(b, req, false));
        b.on("POST", "/api/events", req -> event(b, req));
    }

    private static String message(Backend b, String key) {
        return b.message("users", key);
    }

    private static JsonObject userByEmail(Backend b, String email) {
        for (JsonElement u : b.users()) {
            JsonObject user = u.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    /** Form email + password: {token} of the user they match, else {errore}. */
    private static Object login(Backend b, Backend.Request req) {
        JsonObject user = userByEmail(b, req.form.getOrDefault("email", "").trim());
        JsonObject out = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(req.form.get("password"))) {
            out.addProperty("errore", message(b, "wrongLogin"));
            return out;
        }
        if (!user.has("token") || user.get("token").getAsString().isEmpty()) {
            user.addProperty("token", UUID.randomUUID().toString());
        }
        out.addProperty("token", user.get("token").getAsString());
        return out;
    }

    /**
     * With ?register=false it only checks the step's fields (400 {Message} on a fault). Otherwise
     * it completes the user of the authToken header (a social sign-up begun elsewhere) or creates
     * one, and answers {token}; a fault then answers "false".
     */
    private static Object register(Backend b, Backend.Request req, boolean social) {
        boolean checkOnly = "false".equals(req.query.get("register"));
        Map<String, String> form = req.form;
        JsonObject self = req.user();

        // Step 2's fields come with the address form (a social sign-up has no address step).
        String missing = missing(b, form, "step1");
        if (missing.isEmpty() && !social && form.containsKey("city")) missing = missing(b, form, "step2");
        JsonObject owner = userByEmail(b, form.getOrDefault("email", "").trim());
        String fault = !missing.isEmpty() ? message(b, "required") + missing
                : owner != null && owner != self ? message(b, "emailTaken") : null;

        if (checkOnly) {
            return fault == null ? "true" : Backend.error(fault);
        }
        if (fault != null) return "false";

        JsonObject user = self;
        if (user == null) {
            user = b.area("users").getAsJsonObject("newUser").deepCopy();
            String id = String.valueOf(b.users().size() + 1);
            user.addProperty("id", id);
            user.addProperty("inviteCode", "INV" + id);
            user.addProperty("profilePic", req.base() + "images/profile/" + id + ".jpg");
            user.addProperty("token", UUID.randomUUID().toString());
            b.users().add(user);
        }
        for (String field : FORM_FIELDS) {
            user.addProperty(field, form.getOrDefault(field, "").trim());
        }
        user.addProperty("newsletter", "1".equals(form.get("newsletter")) ? 1 : 0);
        user.addProperty("regComplete", true);
        if (social && form.containsKey("inviteCode")) user.addProperty("invitedWith", form.get("inviteCode"));
        user.addProperty("guid", req.query.getOrDefault("guid", ""));

        JsonObject out = new JsonObject();
        out.addProperty("token", user.get("token").getAsString());
        return out;
    }

    private static String missing(Backend b, Map<String, String> form, String step) {
        StringBuilder names = new StringBuilder();
        for (JsonElement field : b.area("users").getAsJsonObject("required").getAsJsonArray(step)) {
            if (form.getOrDefault(field.getAsString(), "").trim().isEmpty()) {
                names.append(names.length() == 0 ? "" : ", ").append(field.getAsString());
            }
        }
        return names.toString();
    }

    /** Stores the event and answers its guid: the one sent, or a new one for a new visitor. */
    private static Object event(Backend b, Backend.Request req) {
        JsonObject event = new JsonObject();
        for (Map.Entry<String, String> e : req.form.entrySet()) event.addProperty(e.getKey(), e.getValue());
        String guid = req.form.getOrDefault("guid", "");
        if (guid.isEmpty()) guid = UUID.randomUUID().toString();
        event.addProperty("guid", guid);
        JsonObject events = b.area("events");
        if (!events.has("events")) events.add("events", new JsonArray());
        events.getAsJsonArray("events").add(event);

        JsonObject out = new JsonObject();
        out.addProperty("guid", guid);
        return out;
    }
}

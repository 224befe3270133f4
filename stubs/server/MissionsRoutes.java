package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Missions routes of the backend stand-in: the missions list (also per action page), a mission's
 * details with its steps and successful executions, the step calls (first, normal, final), the
 * picture upload (each picture served at data's "uploadsUrl" plus its name), the legacy three-step
 * missions and the action pages with their lovers.
 * Data: data/missions.json. Each user's progress lives in b.area("missions") under "progress"
 * (user id -> mission id -> {"executed": {instruction id: payload}, "completed": bool}); a final
 * step credits the mission's lovies to the user ("lovies", "loviesTotal") and records a movement
 * where BalanceRoutes reads it.
 */
public class MissionsRoutes {

    public static void register(Backend b) {
        b.on("GET", "/api/missions/details/", req -> req.withUser(user -> details(b, user, id(req.rest))));
        b.on("POST", "/api/missions/first", req -> req.withUser(user -> first(b, user, id(req.rest))));
        b.on("POST", "/api/missions/step", req -> req.withUser(user -> step(b, user, req.form)));
        b.on("POST", "/api/missions/final", req -> req.withUser(user -> finalStep(b, user, id(req.rest))));
        b.on("POST", "/api/missions/image", req -> req.withUser(user -> upload(b, user, id(req.rest), req.form)));
        b.on("GET", "/api/missions/old/step1", req -> req.withUser(user -> oldStep(b, user, id(req.rest), 0)));
        b.on("GET", "/api/missions/old/step2", req -> req.withUser(user -> oldStep(b, user, id(req.rest), 1)));
        b.on("GET", "/api/missions/old/step3", req -> req.withUser(user -> oldStep(b, user, id(req.rest), 2)));
        b.on("POST", "/api/missions/old/step1", req -> req.withUser(user -> upload(b, user, id(req.rest), req.form)));
        b.on("GET", "/images/uploads/", req -> Backend.picture(uploads(b).get(req.rest)));
        b.on("GET", "/api/missions", req -> req.withUser(user -> list(b, user, params(req), null)));
        b.on("GET", "/api/actionpages/missions", req -> req.withUser(user -> {
            Map<String, String> p = params(req);
            return list(b, user, p, p.getOrDefault("action", ""));
        }));
        b.on("GET", "/api/actionpages", req -> req.withUser(user -> pages(b, user, params(req))));
        b.on("POST", "/api/actionpages", req -> req.withUser(user -> love(b, user, id(req.rest))));
    }

    /** The path rest without leading "/" or "?". */
    private static String id(String rest) {
        return rest.replaceFirst("^[/?]+", "");
    }

    /** Query parameters, also when the app appends them to the path without "?". */
    private static Map<String, String> params(Backend.Request req) {
        Map<String, String> p = new HashMap<>(req.query);
        String rest = id(req.rest);
        if (rest.contains("=")) p.putAll(Backend.decode(rest));
        return p;
    }

    private static JsonObject area(Backend b) {
        return b.area("missions");
    }

    private static Backend.Reply error(Backend b, String key) {
        return Backend.error(b.message("missions", key));
    }

    private static JsonObject mission(Backend b, String id) {
        for (JsonElement m : area(b).getAsJsonArray("missions")) {
            if (m.getAsJsonObject().get("prog").getAsString().equals(id)) return m.getAsJsonObject();
        }
        return null;
    }

    /** The user's progress on a mission, created empty on first use. */
    private static JsonObject progress(Backend b, JsonObject user, String missionId) {
        JsonObject own = Backend.object(Backend.object(area(b), "progress"), user.get("id").getAsString());
        if (!own.has(missionId)) {
            JsonObject p = new JsonObject();
            p.add("executed", new JsonObject());
            p.addProperty("completed", false);
            own.add(missionId, p);
        }
        return own.getAsJsonObject(missionId);
    }

    private static boolean completed(Backend b, JsonObject user, String missionId) {
        return progress(b, user, missionId).get("completed").getAsBoolean();
    }

    /** page/size (1-based) of the missions list as {"listaMissioni": [...]}, optionally of one action page. */
    private static Object list(Backend b, JsonObject user, Map<String, String> p, String actionPage) {
        JsonArray all = new JsonArray();
        for (JsonElement e : area(b).getAsJsonArray("missions")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("secret")) continue; // unlocked by a code (PrizesRoutes), not listed
            if (actionPage != null && !(m.has("actionPage") && m.get("actionPage").getAsString().equals(actionPage))) continue;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"prog", "title", "description", "action", "icon", "social", "lovies", "linkType", "link"}) {
                row.add(key, m.get(key));
            }
            row.addProperty("enable", !completed(b, user, m.get("prog").getAsString()));
            all.add(row);
        }
        JsonArray answer = new JsonArray();
        for (int i : Backend.page(p, 8, all.size())) answer.add(all.get(i));
        JsonObject out = new JsonObject();
        out.add("listaMissioni", answer);
        return out;
    }

    /** The mission as the app's Gson models read it, with this user's progress. */
    private static Object details(Backend b, JsonObject user, String id) {
        JsonObject m = mission(b, id);
        if (m == null || !m.has("instructions")) return error(b, "noMission");
        JsonObject executed = progress(b, user, id).getAsJsonObject("executed");
        JsonObject out = new JsonObject();
        out.addProperty("Id", m.get("prog").getAsInt());
        out.add("Titolo", m.get("title"));
        out.add("Descrizione", m.get("description"));
        out.add("Cta", m.get("action"));
        out.add("Lovies", m.get("lovies"));
        out.add("Icona", m.get("icon"));
        JsonArray steps = new JsonArray();
        int done = 0;
        int last = 0;
        for (JsonElement e : m.getAsJsonArray("instructions")) {
            JsonObject instr = e.getAsJsonObject();
            String instrId = instr.get("Id").getAsString();
            JsonObject step = new JsonObject();
            for (String key : new String[]{"Id", "Order", "Titolo", "JSONContent", "Cta", "Type"}) step.add(key, instr.get(key));
            step.addProperty("HTMLContent", "");
            JsonObject action = new JsonObject();
            action.add("TipoProva", instr.get("TipoProva"));
            action.addProperty("IsExecuted", executed.has(instrId));
            action.addProperty("Payload", executed.has(instrId) ? executed.get(instrId).getAsString() : "");
            action.add("Link", instr.get("Link"));
            step.addProperty("Action", action.toString());
            steps.add(step);
            if (executed.has(instrId)) {
                done++;
                last = instr.get("Id").getAsInt();
            }
        }
        out.add("Istruzioni", steps);
        out.addProperty("LastIstr", last);
        out.addProperty("LastIstrNum", done);
        out.add("SuccessfulExecutions", m.getAsJsonArray("executions"));
        return out;
    }

    /** Starts the mission for the user; nothing is executed yet. */
    private static Object first(Backend b, JsonObject user, String id) {
        if (mission(b, id) == null) return error(b, "noMission");
        if (completed(b, user, id)) return error(b, "done");
        progress(b, user, id).addProperty("started", now("yyyy-MM-dd'T'HH:mm:ss"));
        return "";
    }

    /** Form idMissione, idIstruzione, tipo, azione: executes the next instruction of the mission. */
    private static Object step(Backend b, JsonObject user, Map<String, String> form) {
        String id = form.getOrDefault("idMissione", "");
        JsonObject m = mission(b, id);
        if (m == null || !m.has("instructions")) return error(b, "noMission");
        if (completed(b, user, id)) return error(b, "done");
        JsonObject executed = progress(b, user, id).getAsJsonObject("executed");
        JsonObject next = null;
        for (JsonElement e : m.getAsJsonArray("instructions")) {
            if (!executed.has(e.getAsJsonObject().get("Id").getAsString())) {
                next = e.getAsJsonObject();
                break;
            }
        }
        if (next == null || !next.get("Id").getAsString().equals(form.getOrDefault("idIstruzione", ""))) return error(b, "wrongStep");
        String action = form.getOrDefault("azione", "");
        String type = next.get("TipoProva").getAsString();
        if ("ActionProof".equals(next.get("Type").getAsString())) {
            if (action.trim().isEmpty()) return error(b, "noProof");
            if ("Image".equals(type) && !uploads(b).has(action)) return error(b, "noImage");
        }
        executed.addProperty(next.get("Id").getAsString(), action);
        return "";
    }

    /** Closes a mission whose instructions are all executed and credits its lovies once. */
    private static Object finalStep(Backend b, JsonObject user, String id) {
        JsonObject m = mission(b, id);
        if (m == null || !m.has("instructions")) return error(b, "noMission");
        if (completed(b, user, id)) return error(b, "done");
        JsonObject p = progress(b, user, id);
        if (p.getAsJsonObject("executed").size() < m.getAsJsonArray("instructions").size()) return error(b, "notDone");
        String picture = "";
        for (String key : p.getAsJsonObject("executed").keySet()) {
            String payload = p.getAsJsonObject("executed").get(key).getAsString();
            if (uploads(b).has(payload)) picture = payload;
        }
        credit(b, user, m, p);
        if (!picture.isEmpty()) {
            JsonObject execution = new JsonObject();
            execution.addProperty("NickName", user.get("name").getAsString());
            execution.addProperty("ImageUrl", area(b).get("uploadsUrl").getAsString() + picture);
            execution.addProperty("ImageUrlThumbnail", area(b).get("uploadsUrl").getAsString() + picture);
            execution.addProperty("HighLight", false);
            m.getAsJsonArray("executions").add(execution);
        }
        return "";
    }

    /** Marks the mission completed, raises the user's lovies and records the credit movement. */
    private static void credit(Backend b, JsonObject user, JsonObject m, JsonObject p) {
        p.addProperty("completed", true);
        int lovies = m.get("lovies").getAsInt();
        user.addProperty("lovies", String.valueOf(Integer.parseInt(user.get("lovies").getAsString()) + lovies));
        user.addProperty("loviesTotal", String.valueOf(Integer.parseInt(user.get("loviesTotal").getAsString()) + lovies));
        JsonObject movement = new JsonObject();
        movement.addProperty("IdMissione", m.get("prog").getAsString());
        movement.add("IdPremio", null);
        movement.addProperty("Type", "MissionMovement");
        movement.add("Titolo", m.get("title"));
        movement.add("Descrizione", m.get("description"));
        movement.add("Cta", m.get("action"));
        movement.addProperty("Lovies", String.valueOf(lovies));
        movement.addProperty("HasDetails", false);
        movement.addProperty("IsExpired", false);
        movement.addProperty("LinkHelpCS", "");
        movement.addProperty("DataFinal", now("dd/MM/yyyy"));
        movement.addProperty("DataControllo", now("yyyy-MM-dd'T'HH:mm:ss.00"));
        movement.addProperty("DataLimiteProve", now("yyyy-MM-dd'T'HH:mm:ss.00"));
        movement.addProperty("LastUpdate", now("yyyy-MM-dd'T'HH:mm:ss.00"));
        movement.add("Prove", new JsonArray());
        BalanceRoutes.setState(b, movement, "Valid");
        BalanceRoutes.addMovement(b, user, movement);
    }

    private static JsonObject uploads(Backend b) {
        return Backend.object(area(b), "uploads");
    }

    /** Form data = a picture in Base64: stores it and answers its name. */
    private static Object upload(Backend b, JsonObject user, String id, Map<String, String> form) {
        if (mission(b, id) == null) return error(b, "noMission");
        byte[] picture;
        try {
            picture = Base64.getDecoder().decode(form.getOrDefault("data", ""));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        if (picture.length == 0) return error(b, "noImage");
        String name = "m" + id + "-u" + user.get("id").getAsString() + "-" + (uploads(b).size() + 1) + ".jpg";
        uploads(b).addProperty(name, form.get("data"));
        return name;
    }

    /**
     * A legacy mission at step 0, 1 or 2, as the app's parseMission reads it; step 1 needs the
     * mission's social network linked, step 2 credits the mission once.
     */
    private static Object oldStep(Backend b, JsonObject user, String id, int step) {
        JsonObject m = mission(b, id);
        if (m == null || !m.has("oldMission")) return error(b, "noMission");
        JsonObject old = m.getAsJsonObject("oldMission");
        String social = m.get("social").getAsString();
        if (step == 1 && !social.isEmpty() && !user.getAsJsonObject("socials").has(social)) {
            JsonObject error = new JsonObject();
            error.addProperty("Message", b.message("missions", "social"));
            error.addProperty("error", "social");
            error.addProperty("name", social);
            return new Backend.Reply(400, error);
        }
        JsonObject p = progress(b, user, id);
        if (step == 2 && !p.get("completed").getAsBoolean()) credit(b, user, m, p);
        JsonObject out = new JsonObject();
        out.add("title", m.get("title"));
        out.add("description", m.get("description"));
        out.add("actionName", m.get("action"));
        out.add("fullLink", old.get("fullLink"));
        out.add("icon", m.get("icon"));
        out.addProperty("lovies", m.get("lovies").getAsInt());
        out.add("instructions", old.get("instructions"));
        out.add("form", old.getAsJsonArray("forms").get(step));
        out.add("disclaimer", new JsonArray());
        out.addProperty("actionCode", m.get("prog").getAsInt());
        return out;
    }

    /** An action page as the app reads it, with this user's lover state. */
    private static JsonObject page(JsonObject page, JsonObject user) {
        JsonObject out = page.deepCopy();
        JsonArray lovers = page.getAsJsonArray("lovers");
        boolean loved = false;
        for (JsonElement e : lovers) loved |= e.getAsString().equals(user.get("id").getAsString());
        out.addProperty("lovers", lovers.size());
        out.addProperty("isLoved", loved);
        out.addProperty("canLove", !loved);
        out.addProperty("canCanc", loved);
        return out;
    }

    private static Object pages(Backend b, JsonObject user, Map<String, String> p) {
        JsonArray all = area(b).getAsJsonArray("actionPages");
        JsonArray answer = new JsonArray();
        for (int i : Backend.page(p, 8, all.size())) {
            answer.add(page(all.get(i).getAsJsonObject(), user));
        }
        JsonObject out = new JsonObject();
        out.add("lista", answer);
        return out;
    }

    /** Path add/{code} or remove/{code}: the user becomes or stops being a lover of the page. */
    private static Object love(Backend b, JsonObject user, String rest) {
        String[] parts = rest.split("/");
        if (parts.length != 2) return error(b, "noPage");
        for (JsonElement e : area(b).getAsJsonArray("actionPages")) {
            JsonObject page = e.getAsJsonObject();
            if (!page.get("code").getAsString().equals(parts[1])) continue;
            JsonArray lovers = page.getAsJsonArray("lovers");
            JsonElement me = null;
            for (JsonElement l : lovers) if (l.getAsString().equals(user.get("id").getAsString())) me = l;
            if (parts[0].equals("add")) {
                if (me != null) return error(b, "alreadyLover");
                lovers.add(user.get("id").getAsString());
            } else if (parts[0].equals("remove")) {
                if (me == null) return error(b, "notLover");
                lovers.remove(me);
            } else {
                return error(b, "noPage");
            }
            return page(page, user);
        }
        return error(b, "noPage");
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

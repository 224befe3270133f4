package server;

import static server.Backend.array;
import static server.Backend.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Approval routes of the backend stand-in: other users' mission executions waiting for a judge,
 * one execution's steps, and the outcome a judge posts. The executions are the movements of
 * b.area("balance") "movements" in state "Inquiry" (all their proofs sent); each proof with a
 * payload is a step. Data: data/approvals.json (area "approvals"): "failReasons" by proof type,
 * "minDescription" (the shortest "don't know" text), "states" (the movement's state for an overall
 * outcome; none keeps it waiting for another judge), "messages", and "outcomes", where every
 * posted outcome is stored with its judge. A judged movement leaves its judge's list. The user is
 * the one of the authToken header; no user answers 401.
 */
public class ApprovalsRoutes {

    public static void register(Backend b) {
        b.on("GET", "/api/lists", req -> req.withUser(user -> list(b, user, req)));
        b.on("GET", "/api/ListsMovements/", req -> req.withUser(user -> movement(b, user, req.rest)));
        b.on("POST", "/api/PostOutcome", req -> req.withUser(user -> outcome(b, user, req)));
    }

    private static JsonObject area(Backend b) {
        return b.area("approvals");
    }

    private static Backend.Reply error(Backend b, String key) {
        return Backend.error(b.message("approvals", key));
    }

    private static JsonArray outcomes(Backend b) {
        return array(area(b), "outcomes");
    }

    private static boolean judged(Backend b, JsonObject judge, String movementId) {
        for (JsonElement o : outcomes(b)) {
            JsonObject done = o.getAsJsonObject();
            if (text(done, "judge").equals(text(judge, "id")) && text(done, "movementId").equals(movementId)) return true;
        }
        return false;
    }

    /** Another user's movement waiting for approval that this judge has not judged yet. */
    private static boolean pending(Backend b, JsonObject judge, JsonObject movement) {
        return "Inquiry".equals(text(movement, "Stato")) && !text(movement, "IdUtente").equals(text(judge, "id"))
                && !judged(b, judge, text(movement, "Id"));
    }

    private static List<JsonObject> pendingFor(Backend b, JsonObject judge) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : BalanceRoutes.movements(b)) {
            if (pending(b, judge, m.getAsJsonObject())) out.add(m.getAsJsonObject());
        }
        out.sort((x, y) -> x.get("Id").getAsInt() - y.get("Id").getAsInt());
        return out;
    }

    private static JsonObject find(Backend b, String id) {
        for (JsonElement m : BalanceRoutes.movements(b)) {
            if (text(m.getAsJsonObject(), "Id").equals(id.replace("/", "").trim())) return m.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject owner(Backend b, JsonObject movement) {
        for (JsonElement u : b.users()) {
            if (text(u.getAsJsonObject(), "id").equals(text(movement, "IdUtente"))) return u.getAsJsonObject();
        }
        return null;
    }

    private static int listId(JsonObject movement) {
        String mission = text(movement, "IdMissione");
        return mission.matches("\\d+") ? Integer.parseInt(mission) : 0;
    }

    /** The proofs that are steps: those with a payload, in their order. */
    private static List<JsonObject> steps(JsonObject movement) {
        List<JsonObject> out = new ArrayList<>();
        if (!movement.has("Prove")) return out;
        for (JsonElement p : movement.getAsJsonArray("Prove")) {
            if (!text(p.getAsJsonObject(), "Payload").trim().isEmpty()) out.add(p.getAsJsonObject());
        }
        out.sort((x, y) -> x.get("Ordine").getAsInt() - y.get("Ordine").getAsInt());
        return out;
    }

    private static JsonObject part(String type, String value) {
        JsonObject part = new JsonObject();
        part.addProperty("type", type);
        part.addProperty("value", value);
        return part;
    }

    /** ?page=P&size=S (1-based): the executions waiting for this judge, as a bare array. */
    private static Object list(Backend b, JsonObject judge, Backend.Request req) {
        List<JsonObject> all = pendingFor(b, judge);
        JsonArray answer = new JsonArray();
        for (int i : Backend.page(req.query, 8, all.size())) {
            JsonObject movement = all.get(i);
            JsonArray description = new JsonArray();
            description.add(part("text", text(movement, "Descrizione")));
            JsonObject row = new JsonObject();
            row.addProperty("Id", movement.get("Id").getAsInt());
            row.addProperty("MissionTitle", text(movement, "Titolo"));
            row.addProperty("MissionId", text(movement, "IdMissione"));
            row.addProperty("JsonDescription", description.toString());
            row.addProperty("MissionAction", text(movement, "Cta"));
            answer.add(row);
        }
        return answer;
    }

    /** One execution with its steps; one no longer waiting for this judge has none. */
    private static Object movement(Backend b, JsonObject judge, String id) {
        JsonObject movement = find(b, id);
        if (movement == null) return error(b, "noMovement");
        JsonObject owner = owner(b, movement);
        JsonArray steps = new JsonArray();
        if (pending(b, judge, movement)) {
            JsonObject reasons = area(b).getAsJsonObject("failReasons");
            for (JsonObject proof : steps(movement)) {
                JsonArray body = new JsonArray();
                body.add(part("text", "<b>" + text(proof, "Titolo") + "</b>"));
                for (JsonElement e : JsonParser.parseString(text(proof, "JSONContent").isEmpty() ? "[]" : text(proof, "JSONContent")).getAsJsonArray()) {
                    body.add(e);
                }
                String payload = text(proof, "Payload").trim();
                if ("Image".equals(text(proof, "Tipo"))) body.add(part("img", payload));
                else if (payload.startsWith("http")) body.add(part("link", "<a href=\"" + payload + "\">" + payload + "</a>"));
                else body.add(part("text", payload));
                JsonObject step = new JsonObject();
                step.addProperty("Id", proof.get("Id").getAsInt());
                step.add("FailReasons", reasons.has(text(proof, "Tipo")) ? reasons.get(text(proof, "Tipo")) : reasons.get("default"));
                step.addProperty("JsonDescription", body.toString());
                step.addProperty("Order", proof.get("Ordine").getAsInt());
                steps.add(step);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Steps", steps);
        answer.addProperty("CountSteps", steps.size());
        answer.addProperty("MovementDate", text(movement, "DataFinal"));
        answer.addProperty("ListId", listId(movement));
        answer.addProperty("MovementId", movement.get("Id").getAsInt());
        answer.addProperty("User", owner == null ? "" : (text(owner, "name") + " " + text(owner, "surname")).trim());
        return answer;
    }

    /**
     * Form PostOutcome = {movementId, listId, outcome, steps:[{stepId, outcome, description,
     * failReasons}]}: every step answered, "dunno" with a long enough text, "fail" with known
     * reasons. Stores it; an "ok" or "fail" outcome moves the movement to its state for its owner
     * (an accepted one credits its lovies) and tells the owner.
     */
    private static Object outcome(Backend b, JsonObject judge, Backend.Request req) {
        JsonObject posted;
        try {
            posted = JsonParser.parseString(req.form.getOrDefault("PostOutcome", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return error(b, "badOutcome");
        }
        JsonObject movement = find(b, text(posted, "movementId"));
        if (movement == null || !pending(b, judge, movement)) return error(b, "noMovement");
        if (posted.has("listId") && posted.get("listId").getAsInt() != listId(movement)) return error(b, "noMovement");

        Map<String, JsonObject> steps = new HashMap<>();
        for (JsonObject proof : steps(movement)) steps.put(text(proof, "Id"), proof);
        JsonObject reasons = area(b).getAsJsonObject("failReasons");
        Set<String> answered = new HashSet<>();
        String overall = "ok";
        List<String> refused = new ArrayList<>();
        JsonArray postedSteps = posted.has("steps") && posted.get("steps").isJsonArray() ? posted.getAsJsonArray("steps") : new JsonArray();
        for (JsonElement s : postedSteps) {
            JsonObject answer = s.getAsJsonObject();
            JsonObject proof = steps.get(text(answer, "stepId"));
            if (proof == null || !answered.add(text(answer, "stepId"))) return error(b, "badOutcome");
            String outcome = text(answer, "outcome");
            if ("dunno".equals(outcome)) {
                if (text(answer, "description").trim().length() < area(b).get("minDescription").getAsInt()) {
                    return error(b, "shortDescription");
                }
                overall = "dunno";
            } else if ("fail".equals(outcome)) {
                JsonArray known = reasons.has(text(proof, "Tipo")) ? reasons.getAsJsonArray(text(proof, "Tipo")) : reasons.getAsJsonArray("default");
                if (answer.has("failReasons") && answer.get("failReasons").isJsonArray()) {
                    for (JsonElement id : answer.getAsJsonArray("failReasons")) {
                        String reason = null;
                        for (JsonElement k : known) {
                            if (text(k.getAsJsonObject(), "Id").equals(id.getAsString())) reason = text(k.getAsJsonObject(), "ShortText");
                        }
                        if (reason == null) return error(b, "badOutcome");
                        refused.add(reason);
                    }
                }
                if (!"dunno".equals(overall)) overall = "fail";
            } else if (!"ok".equals(outcome)) {
                return error(b, "badOutcome");
            }
        }
        if (answered.size() != steps.size()) return error(b, "badOutcome");

        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.00", Locale.ITALY).format(new Date());
        JsonObject stored = posted.deepCopy();
        stored.addProperty("judge", text(judge, "id"));
        stored.addProperty("movementId", text(movement, "Id"));
        stored.addProperty("outcome", overall);
        stored.addProperty("date", now);
        outcomes(b).add(stored);

        JsonObject states = area(b).getAsJsonObject("states");
        JsonObject owner = owner(b, movement);
        if (states.has(overall) && owner != null) {
            BalanceRoutes.setState(b, movement, states.get(overall).getAsString());
            movement.addProperty("DataControllo", now);
            movement.addProperty("LastUpdate", now);
            String base = req.base();
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ITALY).format(new Date());
            if ("ok".equals(overall)) {
                int lovies = Integer.parseInt(text(movement, "Lovies").isEmpty() ? "0" : text(movement, "Lovies"));
                owner.addProperty("lovies", String.valueOf(Integer.parseInt(text(owner, "lovies").isEmpty() ? "0" : text(owner, "lovies")) + lovies));
                owner.addProperty("loviesTotal", String.valueOf(Integer.parseInt(text(owner, "loviesTotal").isEmpty() ? "0" : text(owner, "loviesTotal")) + lovies));
                FriendsRoutes.notify(b, owner, "judged-" + text(movement, "Id"), "proofAccepted", date, "base", base,
                        "movement", text(movement, "Id"), "mission", text(movement, "IdMissione"),
                        "titolo", text(movement, "Titolo"), "lovies", text(movement, "Lovies"));
            } else {
                FriendsRoutes.notify(b, owner, "judged-" + text(movement, "Id"), "proofRefused", date, "base", base,
                        "movement", text(movement, "Id"), "mission", text(movement, "IdMissione"),
                        "titolo", text(movement, "Titolo"), "reasons", String.join(", ", new LinkedHashSet<>(refused)));
            }
        }
        return "";
    }
}

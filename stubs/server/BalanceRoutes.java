package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Balance routes of the backend stand-in: the user's movements (credits from missions, debits from
 * prizes) in pages, a movement's details with its proofs, the proofs the app sends and a prize
 * movement's coupon. The proofs' pictures are kept in b.area("balance") "images" by name and served
 * at their address. Movements live in b.area("balance") under "movements"; each names its user by
 * "IdUtente" (the user's "id") and holds the keys the app's movement parser reads. A proof stored
 * against its movement moves it from "Wait" to "Inquiry" once every required proof has a payload.
 */
public class BalanceRoutes {

    public static void register(Backend b) {
        b.on("GET", "/api/movements/details/", req -> req.withUser(user -> details(b, user, req.rest)));
        b.on("GET", "/api/movements/prize/", req -> req.withUser(user -> coupon(b, user, req.rest)));
        b.on("GET", "/api/movements", req -> req.withUser(user -> page(b, user, req)));
        b.on("POST", "/api/proofs/finish", req -> req.withUser(user -> finishProof(b, user, req)));
        b.on("POST", "/api/proofs/image", req -> req.withUser(user -> storeImage(b, user, req)));
        b.on("GET", "/images/proofs/", req -> Backend.picture(images(b).get(req.rest)));
    }

    public static JsonArray movements(Backend b) {
        return Backend.array(b.area("balance"), "movements");
    }

    /** Adds a movement for the user, with the next free Id, and returns it. */
    public static JsonObject addMovement(Backend b, JsonObject user, JsonObject movement) {
        int next = 1;
        for (JsonElement m : movements(b)) next = Math.max(next, m.getAsJsonObject().get("Id").getAsInt() + 1);
        movement.addProperty("Id", next);
        movement.addProperty("IdUtente", Integer.parseInt(user.get("id").getAsString()));
        movements(b).add(movement);
        return movement;
    }

    /** The state's texts, icon and colour from the data, written into the movement. */
    public static void setState(Backend b, JsonObject movement, String state) {
        movement.addProperty("Stato", state);
        JsonObject texts = b.area("balance").getAsJsonObject("states").getAsJsonObject(state);
        for (String key : texts.keySet()) movement.add(key, texts.get(key));
    }

    private static boolean owns(JsonObject user, JsonObject movement) {
        return movement.has("IdUtente") && movement.get("IdUtente").getAsString().equals(user.get("id").getAsString());
    }

    private static JsonObject movement(Backend b, JsonObject user, String id) {
        for (JsonElement m : movements(b)) {
            JsonObject movement = m.getAsJsonObject();
            if (movement.get("Id").getAsString().equals(id.trim()) && owns(user, movement)) return movement;
        }
        return null;
    }

    private static Backend.Reply error(Backend b, String key) {
        return Backend.error(b.message("balance", key));
    }

    /** ?page=P&size=S (1-based): the user's movements, newest first, as a bare array. */
    private static Object page(Backend b, JsonObject user, Backend.Request req) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement m : movements(b)) {
            if (owns(user, m.getAsJsonObject())) own.add(m.getAsJsonObject());
        }
        own.sort(Comparator.comparingInt((JsonObject m) -> m.get("Id").getAsInt()).reversed());
        JsonArray answer = new JsonArray();
        for (int i : Backend.page(req.query, 15, own.size())) answer.add(own.get(i));
        return answer;
    }

    private static Object details(Backend b, JsonObject user, String id) {
        JsonObject movement = movement(b, user, id);
        return movement == null ? error(b, "noMovement") : movement;
    }

    /** A prize movement holds its coupon keys (Coupon, couponIsLink, SendTo, ...) beside its own. */
    private static Object coupon(Backend b, JsonObject user, String id) {
        JsonObject movement = movement(b, user, id);
        return movement == null || !movement.has("Coupon") ? error(b, "noMovement") : movement;
    }

    /** Form movementId, proofId, tipo, payload: stores the payload in that proof. */
    private static Object finishProof(Backend b, JsonObject user, Backend.Request req) {
        JsonObject movement = movement(b, user, req.form.getOrDefault("movementId", ""));
        if (movement == null) return error(b, "noMovement");
        JsonObject proof = null;
        for (JsonElement p : movement.getAsJsonArray("Prove")) {
            if (p.getAsJsonObject().get("Id").getAsString().equals(req.form.get("proofId"))) proof = p.getAsJsonObject();
        }
        if (proof == null) return error(b, "noProof");
        proof.addProperty("Payload", req.form.getOrDefault("payload", ""));

        boolean complete = true;
        for (JsonElement p : movement.getAsJsonArray("Prove")) {
            JsonObject step = p.getAsJsonObject();
            if (!step.get("Opzionale").getAsBoolean() && step.get("Payload").getAsString().isEmpty()) complete = false;
        }
        if (complete && "Wait".equals(movement.get("Stato").getAsString())) setState(b, movement, "Inquiry");
        return "\"" + b.message("balance", "proofSaved") + "\"";
    }

    private static JsonObject images(Backend b) {
        return Backend.object(b.area("balance"), "images");
    }

    /** Path /api/proofs/image{movementId} ("/" between them or not), form data = the picture in Base64: answers its address. */
    private static Object storeImage(Backend b, JsonObject user, Backend.Request req) {
        JsonObject movement = movement(b, user, req.rest.replaceFirst("^/", ""));
        if (movement == null) return error(b, "noMovement");
        byte[] picture;
        try {
            picture = Base64.getDecoder().decode(req.form.getOrDefault("data", ""));
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        if (picture.length == 0) return error(b, "noImage");
        String name = movement.get("Id").getAsString() + "-" + (images(b).size() + 1) + ".jpg";
        images(b).addProperty(name, req.form.get("data"));
        return req.base() + "images/proofs/" + name;
    }
}

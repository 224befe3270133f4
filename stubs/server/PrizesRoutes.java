package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Prize routes of the backend stand-in: the catalogue in pages, a prize with its options and
 * costs, the quick claim and the claim with shipping data, the holidays notice and the codes that
 * unlock a mission. A claim checks the user's "lovies", debits them, records the claim under
 * "claims" and adds a prize movement (BalanceRoutes) holding its coupon, a link or a code.
 */
public class PrizesRoutes {

    private static final String[] REQUIRED = {"name", "surname", "email", "phone"};
    private static final String[] POSTAL = {"address", "civic", "zipCode", "city"};
    private static final String[] SHIPPING = {"name", "surname", "email", "phone", "taxCode", "address", "civic",
            "zipCode", "district", "city", "country"};

    public static void register(Backend b) {
        b.on("GET", "/api/prizes/details/", req -> req.withUser(user -> details(b, req.rest)));
        b.on("POST", "/api/prizes/quickclaim/", req -> req.withUser(user -> claim(b, user, req.rest, req.form, false)));
        b.on("POST", "/api/prizes/claim/", req -> req.withUser(user -> claim(b, user, req.rest, req.form, true)));
        b.on("GET", "/api/prizes/holidays", req -> req.withUser(user ->
                area(b).get("holidays").getAsBoolean() ? new JsonObject() : new Backend.Reply(404, "")));
        b.on("POST", "/api/codes", req -> req.withUser(user -> code(b, req.form.getOrDefault("data", ""))));
        b.on("GET", "/api/prizes", req -> req.withUser(user -> page(b, req)));
    }

    private static JsonObject area(Backend b) {
        return b.area("prizes");
    }

    private static Backend.Reply error(Backend b, String key, String more) {
        return Backend.error(b.message("prizes", key) + more);
    }

    private static JsonObject prize(Backend b, String prog) {
        for (JsonElement p : area(b).getAsJsonArray("prizes")) {
            if (p.getAsJsonObject().get("prog").getAsString().equals(prog.trim())) return p.getAsJsonObject();
        }
        return null;
    }

    /** page=N&size=S, after "?" or (as the list address may end without it) right after the path. */
    private static Object page(Backend b, Backend.Request req) {
        Map<String, String> query = req.query.isEmpty() ? Backend.decode(req.rest.replaceFirst("^[?/]", "")) : req.query;
        JsonArray prizes = area(b).getAsJsonArray("prizes");
        JsonArray list = new JsonArray();
        for (int i : Backend.page(query, 8, prizes.size())) {
            JsonObject prize = prizes.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("title", prize.get("title"));
            row.add("prog", prize.get("prog"));
            row.add("price", prize.get("price"));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("listaPremi", list);
        return answer;
    }

    /** The prize as the app reads it; "optionsList" is sent as JSON text, "" when it has none. */
    private static Object details(Backend b, String prog) {
        JsonObject prize = prize(b, prog);
        if (prize == null) return error(b, "noPrize", "");
        JsonObject answer = prize.deepCopy();
        answer.remove("coupon");
        JsonArray options = prize.getAsJsonArray("optionsList");
        answer.addProperty("optionsList", options.size() == 0 ? "" : options.toString());
        return answer;
    }

    /**
     * Form valueOpt and PrizeOption (an option's prog or ""), plus the shipping fields for a full
     * claim. The cost is the option's lovies, else the price times valueOpt, rounded.
     */
    private static Object claim(Backend b, JsonObject user, String prog, Map<String, String> form, boolean shipping) {
        JsonObject prize = prize(b, prog);
        if (prize == null) return error(b, "noPrize", "");
        if (shipping) {
            StringBuilder missing = new StringBuilder();
            for (String field : REQUIRED) {
                if (form.getOrDefault(field, "").trim().isEmpty()) missing.append(missing.length() > 0 ? ", " : "").append(field);
            }
            if (!"digitale".equals(prize.get("type").getAsString())) {
                for (String field : POSTAL) {
                    if (form.getOrDefault(field, "").trim().isEmpty()) missing.append(missing.length() > 0 ? ", " : "").append(field);
                }
            }
            if (missing.length() > 0) return error(b, "required", missing.toString());
        }

        String option = form.getOrDefault("PrizeOption", "").trim();
        JsonObject chosen = null;
        int cost;
        if (!option.isEmpty()) {
            for (JsonElement o : prize.getAsJsonArray("optionsList")) {
                if (o.getAsJsonObject().get("prog").getAsString().equals(option)) chosen = o.getAsJsonObject();
            }
            if (chosen == null) return error(b, "noOption", "");
            cost = chosen.get("lovies").getAsInt();
        } else {
            double amount;
            try {
                amount = prize.get("value").getAsBoolean() ? Double.parseDouble(form.getOrDefault("valueOpt", "")) : 1;
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) return error(b, "noValue", "");
            cost = (int) Math.round(amount * Double.parseDouble(prize.get("price").getAsString()));
        }

        int lovies = Integer.parseInt(user.get("lovies").getAsString());
        if (lovies < cost) return error(b, "noLovies", "");
        user.addProperty("lovies", String.valueOf(lovies - cost));

        JsonObject movement = movement(b, user, prize, chosen, cost, form, shipping);
        JsonObject record = new JsonObject();
        record.add("user", user.get("id"));
        record.add("prog", prize.get("prog"));
        record.add("movement", movement.get("Id"));
        record.addProperty("option", option);
        record.addProperty("cost", cost);
        if (shipping) {
            JsonObject data = new JsonObject();
            for (String field : SHIPPING) data.addProperty(field, form.getOrDefault(field, ""));
            record.add("shipping", data);
        }
        area(b).getAsJsonArray("claims").add(record);
        return "\"OK\"";
    }

    /** The prize movement, delivered with its coupon: a link, or a code made from the prefix. */
    private static JsonObject movement(Backend b, JsonObject user, JsonObject prize, JsonObject chosen, int cost,
                                       Map<String, String> form, boolean shipping) {
        JsonObject coupon = prize.getAsJsonObject("coupon");
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", Locale.ITALY).format(new Date());
        JsonObject movement = new JsonObject();
        movement.add("IdMissione", null);
        movement.addProperty("IdPremio", prize.get("prog").getAsString());
        movement.addProperty("Type", "PrizeMovement");
        movement.add("Titolo", prize.get("title"));
        movement.add("Descrizione", coupon.get("description"));
        movement.addProperty("Cta", chosen == null ? "" : chosen.get("titolo").getAsString());
        movement.addProperty("Lovies", String.valueOf(-cost));
        movement.addProperty("HasDetails", true);
        movement.addProperty("IsExpired", false);
        movement.addProperty("LinkHelpCS", "http://127.0.0.1:8089/help/prizes");
        movement.addProperty("DataFinal", new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY).format(new Date()));
        movement.addProperty("DataControllo", now);
        movement.addProperty("DataLimiteProve", now);
        movement.addProperty("LastUpdate", now);
        movement.add("Prove", new JsonArray());
        BalanceRoutes.addMovement(b, user, movement);

        boolean link = coupon.get("link").getAsBoolean();
        movement.addProperty("couponIsLink", link);
        movement.addProperty("Coupon", link ? coupon.get("url").getAsString()
                : coupon.get("codePrefix").getAsString() + user.get("id").getAsString() + "-" + movement.get("Id").getAsString());
        movement.add("CouponExpireString", coupon.get("expire"));
        movement.add("Text", coupon.get("text"));
        String source = shipping ? String.join(" ", form.getOrDefault("address", ""), form.getOrDefault("civic", ""),
                form.getOrDefault("zipCode", ""), form.getOrDefault("city", "")).trim() : "";
        movement.addProperty("SendTo", source.isEmpty() ? (shipping ? form.get("email") : user.get("email").getAsString()) : source);
        BalanceRoutes.setState(b, movement, "Delivered");
        return movement;
    }

    /** Form data = the code typed: {codreg, title} of the mission it unlocks, or the code's "answer" as it stands. */
    private static Object code(Backend b, String typed) {
        for (JsonElement c : area(b).getAsJsonArray("codes")) {
            JsonObject code = c.getAsJsonObject();
            if (code.get("code").getAsString().equalsIgnoreCase(typed.trim())) {
                if (code.has("answer")) return code.get("answer").getAsString();
                JsonObject answer = new JsonObject();
                answer.add("codreg", code.get("codreg"));
                answer.add("title", code.get("title"));
                return answer;
            }
        }
        return error(b, "noCode", "");
    }
}

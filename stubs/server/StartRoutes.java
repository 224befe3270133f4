/*
 * Serves the start-up data straight from the "start" area, and details returns a copy of the user
 * without password or token.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Start-chain routes of the backend stand-in: strings, countries, user details, popups. */
public class StartRoutes {

    public static void register(final Backend b) {
        final JsonObject start = b.area("start");
        b.on("GET", "/api/strings/version", req -> {
            JsonObject version = new JsonObject();
            version.add("valore", start.get("stringsVersion"));
            JsonArray answer = new JsonArray();
            answer.add(version);
            return answer;
        });
        b.on("GET", "/api/strings/short", req -> start.get("short"));
        b.on("GET", "/api/strings/long", req -> start.get("long"));
        b.on("GET", "/api/countries", req -> start.get("countries"));
        b.on("GET", "/api/profile/details", req -> req.withUser(StartRoutes::details));
        b.on("GET", "/api/popups", req -> req.withUser(user -> {
            JsonObject answer = new JsonObject();
            answer.add("popups", start.get("popups"));
            return answer;
        }));
    }

    /** The user as the app reads it: every stored field but the password and the token. */
    public static JsonObject details(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        return copy;
    }
}

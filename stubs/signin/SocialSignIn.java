/*
 * Reads the profiles file again on every signIn call, so edits apply to the next sign-in; an
 * unreadable or malformed file also gives null, just as a cancelled sign-in does.
 */
package signin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the social networks' sign-in services (Facebook, Twitter, Instagram, Google/YouTube),
 * which can't be reached from here. Instead of asking the network it hands back the profile given
 * to the run, at once and on the caller's thread.
 *
 * Where the profiles come from: the system property {@code signin.profiles} names a JSON file that
 * holds one object per network name:
 * <pre>
 * {"facebook": {"id": "10001", "token": "fb-token-1", "name": "Anna", "surname": "Rossi",
 *               "email": "anna@example.org", "birthDate": "5-3-1990", "gender": "f"},
 *  "twitter": {...}, "instagram": {...}, "google": {...}}
 * </pre>
 * Every key is optional (a missing one reads as ""). No property, no file, or no entry for the
 * network means the user cancelled the sign-in: {@link #signIn} then returns null.
 * stubs/signin/profiles.json is a ready example.
 *
 * Use:
 * <pre>
 * SocialSignIn.Profile p = SocialSignIn.signIn(SocialSignIn.FACEBOOK);
 * if (p == null) { cancelled } else { p.token, p.id, p.name ... }
 * </pre>
 */
public final class SocialSignIn {

    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String INSTAGRAM = "instagram";
    public static final String GOOGLE = "google";

    /** The system property naming the profiles file. */
    public static final String PROPERTY = "signin.profiles";

    /** What a network's sign-in hands back. birthDate is "d-M-yyyy", gender "m" or "f". */
    public static final class Profile {
        public String network, id, token, name, surname, email, birthDate, gender;
    }

    private SocialSignIn() {
    }

    /** Signs in to network (one of the constants above): its profile, or null when cancelled. */
    public static Profile signIn(String network) {
        String file = System.getProperty(PROPERTY);
        if (file == null || file.isEmpty()) return null;
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            JSONObject o = all.optJSONObject(network);
            if (o == null) return null;
            Profile p = new Profile();
            p.network = network;
            p.id = o.optString("id");
            p.token = o.optString("token");
            p.name = o.optString("name");
            p.surname = o.optString("surname");
            p.email = o.optString("email");
            p.birthDate = o.optString("birthDate");
            p.gender = o.optString("gender");
            return p;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}

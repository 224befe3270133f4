/*
 * Checks TextView contents against named rules registered per view. addRules stores a rule array
 * per view, replacing any earlier array for the same key. validateAll resets hasErrors, walks
 * every registered view in hash order and runs isRequired, isEmail, isNumeric or matchesPattern
 * for each rule name. Failing checks set hasErrors, which validateAll returns, so true means
 * errors were found.
 */
package air.lovby.utils;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class FormValidator {
    private static final Pattern passwordPattern = Pattern.compile(
            ""
    );

    private HashMap<TextView, String[]> viewRules = new HashMap<>();
    /**
     * Public flag that the checks set and that only validateAll clears, so calling a check
     * directly leaves it set for later reads.
     */
    public Boolean hasErrors = false;

    public FormValidator(Context context, View controls) {
    }

    // validate password
    private boolean matchesPattern(String password) {
        return passwordPattern.matcher(password).matches();
    }

    // add rules to each field
    // each row in the hashmap has a textview and an array in input
    public void addRules(final TextView v, String[] rules) {
        viewRules.put(v, rules);
    }

    /**
     * Accepts only strings that Integer.parseInt takes: "-5" passes, while " 5", "1.5" and
     * "3000000000" (beyond int range) fail and set hasErrors.
     */
    public boolean isNumeric(String s) {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            hasErrors = true;
            return false;
        }
        return true;
    }

    /**
     * A null string throws NullPointerException instead of failing the check.
     */
    public boolean isRequired(String s) {
        if (s.equals("") || s.isEmpty()) {
            hasErrors = true;
            return false;
        }
        return true;
    }

    public boolean validateAll() {
        hasErrors = false;
        Iterator it = viewRules.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            TextView view = (TextView) pair.getKey();
            // The rule array is converted to a JSONArray and reparsed from its text, so each rule
            // is read back as a string by index.
            JSONArray rules = new JSONArray(Arrays.asList((String[]) pair.getValue()));
            try {
                JSONArray innerRules = new JSONArray(rules.toString());
                for (int i = 0; i < innerRules.length(); i++) {
                    try {
                        String rule = innerRules.getString(i);
                        String value = view.getText().toString();
                        // Rule names outside these four cases are ignored without error.
                        switch (rule) {
                            case "required":
                                isRequired(value);
                                break;

                            case "email":
                                isEmail(value);
                                break;
                            case "password":
                                matchesPattern(value);
                                break;
                            case "numeric":
                                isNumeric(value);
                                break;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hasErrors;
    }

    /**
     * Uses the platform's EMAIL_ADDRESS pattern, which must match the whole value.
     */
    public boolean isEmail(String value) {
        if (Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            return true;
        }
        hasErrors = true;
        return false;
    }
}

/*
 * Stateless static helper in the utils package that forwards HTML conversion to
 * NetworkDialogUtils.
 */
package air.lovby.utils;

import android.text.Spanned;

public class HtmlTextUtils {
    // HTML text as styled text, as NetworkDialogUtils.toSpanned does.
    public static Spanned toSpanned(String text) {
        return NetworkDialogUtils.toSpanned(text);
    }
}

/*
 * Html.fromHtml passes each tag it does not handle itself to this handler, which writes list items
 * into the output while it is being built.
 */
package air.lovby.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

// Html.fromHtml before Android 7 ignores list items: each <li> starts a new line with a bullet.
public class HtmlTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // A newline is added only when the text so far does not already end in one. So
                // <li>a</li><li>b</li> gives a bullet line for a and one for b, each ending in a
                // newline, with no empty line between them.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                output.append("\u2022 ");
            } else {
                output.append("\n");
            }
        }
    }
}

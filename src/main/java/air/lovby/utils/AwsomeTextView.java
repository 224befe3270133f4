/*
 * Loads the icon font from assets once and applies it to every such TextView built from XML.
 */
package air.lovby.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

// A TextView in the icon font (assets/fonts/fontawesome.ttf): its text is an icon's character,
// such as the fa_* strings.
public class AwsomeTextView extends TextView {
    /**
     * Static and shared by all instances: the first constructor reads the asset, and later ones
     * reuse the same Typeface.
     */
    private static Typeface iconFont;

    public AwsomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
        }
        setTypeface(iconFont);
    }
}

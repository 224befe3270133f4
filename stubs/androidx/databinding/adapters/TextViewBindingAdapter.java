// Stand-in for the data-binding adapters library's TextViewBindingAdapter (not served here):
// the one member the bindings call.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /** Sets the text unless the view already shows the same characters. */
    public static void setText(TextView view, CharSequence text) {
        // Unlike the library, which skips the call, null text over an empty view still reaches
        // setText here.
        if (TextUtils.equals(view.getText(), text)) {
            return;
        }
        view.setText(text);
    }
}

/*
 * Replaces the parent's height limit with a very large AT_MOST one, so the list measures every row
 * instead of scrolling.
 */
package air.lovby.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

// An ExpandableListView as tall as all its rows, so it can sit inside a scrolling screen.
public class CustomExpandableListView extends ExpandableListView {

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so the size must fit in the remaining
        // 30 bits; Integer.MAX_VALUE >> 2 fits there and is large enough never to cut the list
        // short.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

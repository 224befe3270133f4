/*
 * Measures the page passed to measureCurrentView with unlimited height, then fixes the pager's own
 * height to that result. Until a page is passed, it measures like a normal ViewPager.
 */
package air.lovby.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

// A ViewPager as tall as its current page (set with measureCurrentView).
public class WrapContentHeightViewPager extends ViewPager {
    private View currentView;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentView != null) {
            // UNSPECIFIED lets the page report its full natural height; EXACTLY then gives the
            // pager that height whatever the parent's limit is.
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void measureCurrentView(View currentView) {
        this.currentView = currentView;
        // Forces a new measure pass, so the height follows the new page straight away.
        requestLayout();
    }
}

/*
 * Stand-in for androidx.percentlayout's PercentLayoutHelper, which is not served here. Written from
 * the app's callers: only the width percent is used (set at run time), and PercentRelativeLayout
 * applies it when it measures its children.
 */
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    /** Percent sizes of one child; a negative value means "not set". */
    public static class PercentLayoutInfo {
        /** Child width as a fraction of the parent's width (0.25 = a quarter). */
        public float widthPercent = -1f;
    }
}

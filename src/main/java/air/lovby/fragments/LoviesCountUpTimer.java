/*
 * Counts a number up in a TextView over a fixed duration, adding a fixed step on every tick. When
 * the timer finishes, it shows the exact target, whatever value the ticks reached. Values use
 * Italian grouping, so 1500 shows as "1.500". One second after finishing, it posts a
 * SnackbarDismissRunner that hides the snackbar holding the counter.
 */
package air.lovby.fragments;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.Locale;

class LoviesCountUpTimer extends CountDownTimer {
    final int start;
    final int increment;
    final TextView view;
    final int target;
    final Snackbar snackbar;
    /**
     * Running value shown on each tick; it starts at start.
     */
    private int displayedValue;

    LoviesCountUpTimer(BalanceFragment fragment, long duration, long tickInterval, int initPoints, int increm, TextView textViewTop, int totPoints, Snackbar snackbar) {
        // Both durations are in milliseconds.
        super( duration,  tickInterval);
        this.start = initPoints;
        this.increment = increm;
        this.view = textViewTop;
        this.target = totPoints;
        this.snackbar=snackbar;
        displayedValue=start;
    }

    @Override
    public void onFinish() {
        final String res = NumberFormat.getNumberInstance(Locale.ITALIAN).format(target);
        view.setText(res);
        new Handler().postDelayed(new SnackbarDismissRunner(this),1000);
    }

    @Override
    public void onTick(long l) {
        displayedValue += increment;
        final String  res = NumberFormat.getNumberInstance(Locale.ITALIAN).format(displayedValue);
        view.setText(res);
    }
}

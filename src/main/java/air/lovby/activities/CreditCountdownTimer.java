/*
 * Animates a number in a TextView by adding increment on every tick of a CountDownTimer, formatted
 * with Italian digit grouping (12345 shows as "12.345"). When the timer ends it shows finalValue
 * exactly, then posts a DismissRunnable that closes the snackbar one second later. That runnable
 * reads the snackbar field directly, so the field must stay package-visible.
 */
package air.lovby.activities;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.Locale;

class CreditCountdownTimer extends CountDownTimer {

    final TextView textView;
    final int finalValue;
    final Snackbar snackbar;
    final int startValue;
    final int increment;
    private int currentValue;

    CreditCountdownTimer(long animationDuration, long intervals, int startValue, int increment,
        TextView loviesText, int finalValue, Snackbar snackbar) {
        super(animationDuration, intervals);
        this.startValue = startValue;
        this.increment = increment;
        this.textView = loviesText;
        this.finalValue = finalValue;
        this.snackbar = snackbar;
        this.currentValue = this.startValue;
    }

    @Override
    public void onTick(long millis) {
        // The increment is added before display, so the first value shown is startValue +
        // increment.
        this.currentValue+=increment;
        String localeStartValue = NumberFormat.getNumberInstance(Locale.ITALIAN).format(this.currentValue);
        this.textView.setText(localeStartValue);
    }

    @Override
    public void onFinish() {
        String localeEndValue = NumberFormat.getNumberInstance(Locale.ITALIAN).format(this.finalValue);
        this.textView.setText(localeEndValue);
        int milliseconds = 1000;

        // Dismiss the snackbar shortly after the count ends
        Handler handler = new Handler();
        handler.postDelayed(new DismissRunnable(this), milliseconds);
    }

}

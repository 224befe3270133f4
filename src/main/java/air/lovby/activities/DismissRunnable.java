/*
 * Closes the snackbar held by the CreditCountdownTimer it was given, once it runs.
 */
package air.lovby.activities;

class DismissRunnable implements Runnable {

    final CreditCountdownTimer timer;

    DismissRunnable(CreditCountdownTimer creditCountdownTimer) {
        this.timer = creditCountdownTimer;
    }

    @Override
    public void run() {
        timer.snackbar.dismiss();
    }

}

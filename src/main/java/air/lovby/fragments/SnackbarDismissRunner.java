/*
 * Dismisses the snackbar held by the given count-up timer when run.
 */
package air.lovby.fragments;

class SnackbarDismissRunner implements Runnable {
    final LoviesCountUpTimer timer;

    SnackbarDismissRunner(LoviesCountUpTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.snackbar.dismiss();
    }
}

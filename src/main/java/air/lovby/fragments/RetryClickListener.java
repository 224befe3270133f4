/*
 * Retry button of a refresh error dialog: it sends the refresh again for the same list position
 * that failed, through the fragment's refreshItem.
 */
package air.lovby.fragments;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final RefreshErrorListener listener;

    RetryClickListener(RefreshErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.fragment.refreshItem(listener.position);
    }
}

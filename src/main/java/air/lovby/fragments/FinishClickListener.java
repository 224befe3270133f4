/*
 * Dialog listener passed as the finish choice of a refresh retry dialog; a click finishes the
 * fragment's host activity.
 */
package air.lovby.fragments;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final RefreshErrorListener listener;

    FinishClickListener(RefreshErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.fragment.activity.finish();
    }
}

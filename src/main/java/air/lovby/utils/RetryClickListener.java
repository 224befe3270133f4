/*
 * Resends the failed request with the same parameters and path when the retry button is pressed.
 * sendRequest shows the progress dialog again and attaches a new RetryResponseListener, so another
 * failure prompts again.
 */
package air.lovby.utils;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

	final RetryResponseListener responseListener;

	RetryClickListener(RetryResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		responseListener.utils.sendRequest(
				responseListener.params,
				responseListener.path);
		
	}
}

/*
 * Finishes the retry listener's Activity when the abandon button of the retry dialog is pressed;
 * that context must be an Activity.
 */
package air.lovby.utils;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final RetryResponseListener responseListener;
	
	FinishClickListener(RetryResponseListener responseListener) {
		this.responseListener = responseListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((Activity)responseListener.utils.context).finish();
	}

}

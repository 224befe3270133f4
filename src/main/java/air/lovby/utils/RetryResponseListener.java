/*
 * Carries a failed request's parameters and path from sendRequest to the retry dialog. On error it
 * lets handleError react first and closes the progress dialog. Only when the error was unhandled
 * does it offer retry and abandon buttons, and both read this listener's fields.
 */
package air.lovby.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

class RetryResponseListener implements Response.ErrorListener {
	final NetworkDialogUtils utils;
	final Map params;
	final String path;
	
	RetryResponseListener(
			NetworkDialogUtils utils,
			Map params,
			String path) {
		this.utils = utils;
		this.params = params;
		this.path = path;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		Boolean handled = utils.handleError(error);
		AppUtils.hideProgress();
		if(!handled)
			utils.showRetryDialog(utils.requestQueue, 
					new RetryClickListener(this), 
					new FinishClickListener(this));
	}
}

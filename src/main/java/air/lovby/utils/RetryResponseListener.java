package air.lovby.utils;

import e.a.b.p;
import e.a.b.u;

import java.util.Map;

class RetryResponseListener implements p.a {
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
	public void a(u error) {
		Boolean handled = utils.handleError(error);
		AppUtils.hideProgress();
		if(!handled)
			utils.showRetryDialog(utils.requestQueue, 
					new RetryClickListener(this), 
					new FinishClickListener(this));
	}
}

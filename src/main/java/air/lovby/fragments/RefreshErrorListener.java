/*
 * Handles a failed item refresh by hiding the progress indicator. When NetworkDialogUtils does not
 * deal with the error itself, it shows a retry dialog whose buttons repeat the refresh at the
 * stored position or finish the activity.
 */
package air.lovby.fragments;

import air.lovby.utils.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RefreshErrorListener implements Response.ErrorListener {
    final CurriculumFragment fragment;
    final int position;

    RefreshErrorListener(CurriculumFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppUtils.hideProgress();
        if (!fragment.errorHandler.handleError(error)) {
            fragment.errorHandler.showRetryDialog(fragment.requestQueue, new RetryClickListener (this), new FinishClickListener (this));
        }
    }
}

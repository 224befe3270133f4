/*
 * Loads one page of approval lists at a time from the endpoint stored as the approvalListUrl
 * parameter. It uses a Volley queue owned by this instance and publishes the outcome through three
 * LiveData objects. getApprovals starts a fetch and returns the same approvals LiveData on every
 * call, so observers receive each later page as it arrives. A network or HTTP failure is posted to
 * the errors LiveData. A body that cannot be parsed sets loadError and goes to the crash reporter.
 */
package air.lovby.prefs;

import air.lovby.model.ApprovalList;
import air.lovby.tracking.CrashReporter;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalListViewModel
{
    private ParameterRepository parameters;
    private CrashReporter crashReporter;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String token;
    private List<ApprovalList> approvals;

    private MutableLiveData<List<ApprovalList>> approvalsLiveData;
    private MutableLiveData<VolleyError> errorsLiveData;
    private MutableLiveData<Boolean> loadError;

    public ApprovalListViewModel(Application application)
    {
        requestQueue = Volley.newRequestQueue(application.getApplicationContext());
        crashReporter = new CrashReporter(application);
        parameters = new ParameterRepository(application);
        // The token is read once here and sent unchanged with every later request of this
        // instance.
        token = parameters.getParameter("token");
        approvalsLiveData = new MutableLiveData<>();
        errorsLiveData = new MutableLiveData<>();
        loadError = new MutableLiveData<>();
        // Starts false; only a parse failure in the response listener changes it, and nothing in
        // this class sets it back.
        loadError.setValue(false);
    }

    private void fetchPage(int pageNumber)
    {
        // Crea la nuova richiesta
        String url = parameters.getParameter("approvalListUrl") + "?page=" + pageNumber + "&size=8";
        // The page size is fixed at 8, so page 3 requests the stored value followed by
        // "?page=3&size=8".
        request = new StringRequest(Request.Method.GET, url, responseListener,
                error ->
                {
                    errorsLiveData.setValue(error);
                }
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> params = new HashMap<>();
                params.put("authToken", token);

                return params;
            }
        };

        // The tag is set first and cancelAll runs before add, so only earlier pending requests of
        // this instance are dropped and a superseded page is not delivered after the newer one.
        request.setTag(this);
        requestQueue.cancelAll(this);

        requestQueue.add(request);
    }

    public MutableLiveData<List<ApprovalList>> getApprovals(int pageNumber)
    {
        fetchPage(pageNumber);
        return approvalsLiveData;
    }

    public MutableLiveData<VolleyError> getErrors()
    {
        return errorsLiveData;
    }
    public MutableLiveData<Boolean> getLoadError() { return loadError; }

    private Response.Listener<String> responseListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            try
            {
                // Aggiorna la lista con la pagina appena ricevuta
                approvals = ApprovalList.listFromJson(response);
                // The new page replaces the previous list instead of being appended, so observers
                // see only the latest page.
                approvalsLiveData.setValue(approvals);
            }
            catch (JsonSyntaxException e)
            {
                loadError.setValue(true);
                crashReporter.reportException("Errore nella chiamata API " + this.getClass().getName(), e);
            }
        }
    };
}

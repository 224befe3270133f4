/*
 * Exposes approval list pages, request errors and a load-error flag to the UI by delegating to an
 * ApprovalListViewModel repository created with the application. Each method asks the repository
 * for a LiveData, stores it in a field and returns it.
 */
package air.lovby.viewmodel;

import air.lovby.model.ApprovalList;
import air.lovby.prefs.ApprovalListViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;

import java.util.List;

public class ApprovalViewModel extends AndroidViewModel {
    private ApprovalListViewModel repository;

    /**
     * These fields are replaced on every call and hold only the latest LiveData returned.
     */
    private MutableLiveData<List<ApprovalList>> listLiveData;
    private MutableLiveData<VolleyError> errorsLiveData;
    private MutableLiveData<Boolean> loadErrorLiveData;

    public ApprovalViewModel(Application application) {
        super(application);
        repository = new ApprovalListViewModel(application);
    }

    /**
     * page is passed through unchanged. Every call overwrites listLiveData, so callers should
     * observe the value returned here.
     */
    public LiveData<List<ApprovalList>> loadList(int page) {
        listLiveData = repository.getApprovals(page);
        return listLiveData;
    }

    /**
     * Each call replaces errorsLiveData with the repository's LiveData; callers should observe the
     * returned object.
     */
    public LiveData<VolleyError> getErrors() {
        errorsLiveData = repository.getErrors();
        return errorsLiveData;
    }

    /**
     * Same pattern as getErrors, for the Boolean load-error flag.
     */
    public LiveData<Boolean> getLoadError() {
        loadErrorLiveData = repository.getLoadError();
        return loadErrorLiveData;
    }
}

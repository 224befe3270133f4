/*
 * Gives screens LiveData for a badge chosen by type, the load errors as VolleyError objects, and a
 * load-failure flag. Each is obtained from a BadgeDetailsViewModel owned by this instance.
 */
package air.lovby.viewmodel;

import air.lovby.model.BadgeOverview;
import air.lovby.prefs.BadgeDetailsViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;

/**
 * Each getter fetches from the repository and keeps the result in a field, so repeated calls
 * replace the stored reference.
 */
public class BadgeViewModel extends AndroidViewModel {
    private BadgeDetailsViewModel repository;

    private MutableLiveData<Boolean> loadErrorLiveData;
    private MutableLiveData<VolleyError> errorsLiveData;
    private MutableLiveData<BadgeOverview> badgeLiveData;

    public BadgeViewModel(Application application) {
        super(application);
        // A new repository per view model, built from the Application so no activity is held.
        repository = new BadgeDetailsViewModel (application);
    }

    /**
     * type goes straight to getBadge. Each call overwrites badgeLiveData, so observe the returned
     * object.
     */
    public LiveData<BadgeOverview> loadBadge(String type) {
        badgeLiveData = repository.getBadge(type);
        return badgeLiveData;
    }

    /**
     * Asks the repository again on every call; observers should use the object returned by their
     * own call.
     */
    public LiveData<VolleyError> getErrors() {
        errorsLiveData = repository.getErrors();
        return errorsLiveData;
    }

    /**
     * Same pattern as getErrors: the stored field always points at the most recent repository
     * result.
     */
    public LiveData<Boolean> getLoadError() {
        loadErrorLiveData = repository.getLoadError();
        return loadErrorLiveData;
    }
}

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
public class ParameterViewModel extends AndroidViewModel {
    private BadgeDetailsViewModel repository;

    private MutableLiveData<Boolean> flagLiveData;
    private MutableLiveData<VolleyError> statusLiveData;
    private MutableLiveData<BadgeOverview> itemLiveData;

    public ParameterViewModel(Application application) {
        super(application);
        repository = new BadgeDetailsViewModel (application);
    }

    /**
     * value goes straight to getBadge. Each call overwrites itemLiveData, so observe the returned
     * object.
     */
    public LiveData<BadgeOverview> loadParameter(String value) {
        itemLiveData = repository.getBadge(value);
        return itemLiveData;
    }

    public LiveData<VolleyError> getStatus() {
        statusLiveData = repository.getErrors();
        return statusLiveData;
    }

    public LiveData<Boolean> getFlag() {
        flagLiveData = repository.getLoadError();
        return flagLiveData;
    }
}

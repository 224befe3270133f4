package air.lovby.viewmodel;

import air.lovby.model.Movement;
import air.lovby.model.MovementResult;
import air.lovby.prefs.MovementViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import retrofit2.Response;

/**
 * Pass-through to the repository. Nothing is cached here, so each call returns whatever the
 * repository hands back.
 */
public class ItemViewModel extends AndroidViewModel {
    private MovementViewModel repository;

    public ItemViewModel(Application application) {
        super(application);
        repository = new MovementViewModel(application);
    }

    /**
     * position is forwarded as given, with no range check at this level.
     */
    public LiveData<Movement> getItem(int position) {
        return repository.getMovement(position);
    }

    public LiveData<Boolean> getFlag() {
        return repository.getError();
    }

    public LiveData<Response<Movement>> getItemPage() {
        return repository.getResponse();
    }

    public LiveData<Boolean> updateStatus(MovementResult result) {
        return repository.saveMovement(result);
    }
}

/*
 * Gives screens LiveData for one movement, its error flag and its raw response, plus a save call.
 * All of them come from a MovementViewModel built for this instance.
 */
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
public class ApprovementViewModel extends AndroidViewModel {
    private MovementViewModel repository;

    public ApprovementViewModel(Application application) {
        super(application);
        // Built with the Application rather than an activity, so it can live as long as the view
        // model does.
        repository = new MovementViewModel(application);
    }

    /**
     * movementId is forwarded as given, with no range check at this level.
     */
    public LiveData<Movement> getMovement(int movementId) {
        return repository.getMovement(movementId);
    }

    public LiveData<Boolean> getError() {
        return repository.getError();
    }

    /**
     * Exposes the repository's getResponse LiveData under this name.
     */
    public LiveData<Response<Movement>> getErrorResponse() {
        return repository.getResponse();
    }

    /**
     * The returned Boolean LiveData comes straight from the repository; how it reports the outcome
     * is decided there.
     */
    public LiveData<Boolean> saveMovement(MovementResult result) {
        return repository.saveMovement(result);
    }
}

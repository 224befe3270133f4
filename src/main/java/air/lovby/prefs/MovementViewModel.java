/*
 * Loads a single movement awaiting approval and posts its approval result, using Retrofit calls
 * from ApprovalMovementAPI together with the stored token. The constructor reads the token and
 * builds the client. getMovement then enqueues a request whose outcome lands in one of three
 * LiveData objects: the movement on a 2xx reply, the raw Response on any other status, or true in
 * the error LiveData on a failure. saveMovement serializes a MovementResult to JSON and reports
 * success as a Boolean. Retrofit delivers callbacks on the Android main thread, which setValue
 * needs.
 */
package air.lovby.prefs;

import air.lovby.interfaces.api.ApprovalMovementAPI;
import air.lovby.model.Movement;
import air.lovby.model.MovementResult;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MovementViewModel implements Callback<Movement>
{
    /**
     * Static, so all instances share one client. Each constructor rebuilds it with the base URL
     * read at that moment, replacing the one earlier instances use.
     */
    private static ApprovalMovementAPI api;
    private ParameterRepository parameters;
    private String token;

    private MutableLiveData<Movement> movementLiveData;
    private MutableLiveData<Response<Movement>> responseLiveData;
    private MutableLiveData<Boolean> errorLiveData;
    private MutableLiveData<Boolean> saveResultLiveData;

    // Costruttore della classe
    public MovementViewModel(Application application)
    {
        parameters = new ParameterRepository(application);
        // Read once, so a token stored later is not picked up by this instance.
        token = parameters.getParameter("token");
        movementLiveData = new MutableLiveData<>();
        saveResultLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        responseLiveData = new MutableLiveData<>();
        setupApi(); // Init del client Retrofit
    }

    // Richiede l'approvazione di un movimento
    private void fetchMovement(int movementId)
    {
        // Earlier calls are not cancelled; each reply updates the LiveData whenever it arrives.
        Call<Movement> request = api.getMovement(token, movementId);

        if (null != request)
            request.enqueue(this);
    }

    private void setupApi()
    {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept slightly malformed JSON, such as unquoted names.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines, not the headers (token) or the bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(loggingInterceptor);

        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // getBaseUrl picks between the stored baseUrl and the staging address according to
        // appMode. Retrofit rejects a base URL that does not end with "/".
        retrofitBuilder.baseUrl(parameters.getBaseUrl());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(client);

        api = retrofitBuilder.build().create(ApprovalMovementAPI.class);
    }

    // Richiede l'approvazione di un movimento
    public MutableLiveData<Movement> getMovement(int movementId)
    {
        // The same LiveData is returned on every call, so one observer receives the results of all
        // requested movements.
        fetchMovement(movementId);
        return movementLiveData;
    }

    // Salva i risultati dell'approvazione di un movimento
    private void postMovement(MovementResult movementResult)
    {
        Gson gson = new Gson();
        // The result is passed to the API method already serialized as a JSON string.
        String json = gson.toJson(movementResult);
        Call<Void> request = api.postMovement(token, json);

        if (null != request)
        {
            request.enqueue(new Callback<Void>()
            {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response)
                {
                    // Only a 2xx status counts as saved; any other status posts false, as a
                    // failure does.
                    if (response.isSuccessful())
                        saveResultLiveData.setValue(true);
                    else
                        saveResultLiveData.setValue(false);
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t)
                {
                    saveResultLiveData.setValue(false);
                }
            });
        }
    }

    // Salva i risultati dell'approvazione di un movimento
    public MutableLiveData<Boolean> saveMovement(MovementResult movementResult)
    {
        // Every save reports into this one LiveData, so an observer sees the outcomes in arrival
        // order.
        postMovement(movementResult);
        return saveResultLiveData;
    }

    // Chiamata http restituita correttamente
    @Override
    public void onResponse(Call<Movement> call, Response<Movement> response)
    {
        // A non-2xx reply leaves movementLiveData untouched and exposes the whole Response, so the
        // caller can read its status code and error body.
        if (response.isSuccessful())
            movementLiveData.setValue(response.body());
        else
            responseLiveData.setValue(response);
    }

    public MutableLiveData<Response<Movement>> getResponse()
    {
        return responseLiveData;
    }

    // Si è verificato un errore durante la chiamata http
    @Override
    public void onFailure(Call<Movement> call, Throwable t)
    {
        // Network errors and body conversion errors both arrive here; only true is posted and the
        // Throwable is dropped.
        errorLiveData.setValue(true);
    }

    public MutableLiveData<Boolean> getError()
    {
        return errorLiveData;
    }
}

/*
 * Retrofit declarations for two endpoints: one posts a form-encoded outcome and discards the
 * response body, the other fetches one Movement by numeric id.
 */
package air.lovby.interfaces.api;

import air.lovby.model.Movement;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApprovalMovementAPI {

    @POST("api/PostOutcome/")
    @FormUrlEncoded
    Call<Void> postMovement(@Header("authToken") String token, @Field(encoded = true, value = "PostOutcome") String json);

    @GET("api/ListsMovements/{id}")
    Call<Movement> getMovement(@Header("authToken") String token, @Path("id") int id);
}

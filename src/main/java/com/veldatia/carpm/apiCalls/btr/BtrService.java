/*
 * Retrofit GET of best_trips_records with a model_id query; a null id omits it.
 */
package com.veldatia.carpm.apiCalls.btr;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BtrService {

    @GET("best_trips_records")
    Call<BtrResponse> getBestTripRecord(@Query("model_id") Integer model_id);

}

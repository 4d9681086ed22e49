/*
 * Retrofit POST of the beta readings wrapper to mode/twos; any reply body is dropped.
 */
package com.veldatia.carpm.apiCalls.betaReadings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BetaReadingService {

    @POST("mode/twos")
    Call<Void> postBetaReadings(@Body PostBetaReadings postBetaReadings);

}

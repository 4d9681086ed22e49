/*
 * Retrofit POST of the alpha readings wrapper to mode/ones; any reply body is dropped.
 */
package com.veldatia.carpm.apiCalls.alphaReadings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AlphaReadingService {

    @POST("mode/ones")
    Call<Void> postAlphaReadings(@Body PostAlphaReadings postAlphaReadings);

}

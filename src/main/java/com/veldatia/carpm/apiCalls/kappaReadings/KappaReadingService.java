/*
 * Retrofit endpoint that posts a PostKappaReadings batch to mode/tens and expects no response
 * body.
 */
package com.veldatia.carpm.apiCalls.kappaReadings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface KappaReadingService {
    @POST("mode/tens")
    Call<Void> postKappaReadings(@Body PostKappaReadings postKappaReadings);
}

/*
 * Retrofit endpoint that posts a PostIotaReadings batch to mode/nines and expects no response
 * body.
 */
package com.veldatia.carpm.apiCalls.iotaReadings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IotaReadingService {
    @POST("mode/nines")
    Call<Void> postIotaReadings(@Body PostIotaReadings postIotaReadings);
}

/*
 * Retrofit endpoint that posts a PostServiceHistory body to car_histories and expects no response
 * body.
 */
package com.veldatia.carpm.apiCalls.garageService;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ServiceHistoryService {
    @POST("car_histories")
    Call<Void> postCarServiceHistory(@Body PostServiceHistory postServiceHistory);
}

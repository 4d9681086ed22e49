/*
 * Retrofit endpoint that posts a PostInsurance body to car_insurances and expects no response
 * body.
 */
package com.veldatia.carpm.apiCalls.garageInsurance;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InsuranceService {
    @POST("car_insurances")
    Call<Void> postCarInsurance(@Body PostInsurance postInsurance);
}

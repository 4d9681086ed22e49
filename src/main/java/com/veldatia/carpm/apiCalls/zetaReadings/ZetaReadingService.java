/*
 * Retrofit interface that sends a PostZetaReading as a JSON POST body and ignores the body of the
 * response.
 */
package com.veldatia.carpm.apiCalls.zetaReadings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ZetaReadingService {
    @POST("/api/v1/car_data")
    Call<Void> postZetaReadings(@Body PostZetaReading postZetaReading);
}

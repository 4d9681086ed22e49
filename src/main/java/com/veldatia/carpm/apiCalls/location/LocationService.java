/*
 * Retrofit calls for smart locations. One posts a PostLocation batch and expects no response body.
 * The other fetches locations into a LocationResponse, passing start_date and end_date as query
 * strings.
 */
package com.veldatia.carpm.apiCalls.location;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LocationService {
    @POST("smart_locations")
    Call<Void> postSmartLocations(@Body PostLocation postLocation);

    @GET("smart_locations")
    Call<LocationResponse> getSmartLocations(@Query("start_date") String startDate, @Query("end_date") String endDate);
}

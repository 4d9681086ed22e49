/*
 * Retrofit calls to post a trip and fetch trip history.
 */
package com.veldatia.carpm.apiCalls.trip;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface TripService {

    /**
     * Relative path resolved under the base URL; any response body is discarded.
     */
    @POST("api/v2/trip_records")
    Call<Void>  postTrip(@Body PostTrip trip);

    @GET("api/v2/trip_records/endpoints.json")
    Call<TripEndpointsResponse> getUserTripHistory();
}

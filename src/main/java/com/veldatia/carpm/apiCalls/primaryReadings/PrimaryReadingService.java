/*
 * Retrofit sends a PostPrimaryReading batch here.
 */
package com.veldatia.carpm.apiCalls.primaryReadings;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The primary reading REST API service
 */
public interface PrimaryReadingService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root.
     */
    @POST("/api/v1/readings")
    Call<RestReadingResponse> postPrimaryReadings(@Body PostPrimaryReading readings);
}

/*
 * Retrofit calls for fault codes: create one with POST, look up several codes in one GET, and
 * PATCH an existing record by its id. Both write calls send the same PostFaultCode wrapper.
 */
package com.veldatia.carpm.apiCalls.fault;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FaultService {

    @POST("api/fault_codes")
    Call<PostFaultResponse> postFaultCode(@Body PostFaultCode postFaultCode);

    /**
     * Retrofit repeats dtc[] once for each list entry, so the codes P0100 and P0200 become
     * dtc[]=P0100&dtc[]=P0200.
     */
    @GET("api/show_dtcs")
    Call<FaultResponse> getFaultInfo(@Query("dtc[]") List<String> dtcCodes, @Query("user_car_model_id") Integer user_car_model_id);

    @PATCH("api/fault_codes/{id}.json")
    Call<Void> updateFaultCode(@Path("id") Integer id, @Body PostFaultCode postFaultCode);

}

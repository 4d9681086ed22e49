/*
 * Retrofit endpoint that POSTs a PostFcm body to the relative path gcms.
 */
package com.veldatia.carpm.fcm;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FcmService {
    @POST("gcms")
    Call<Void> postToken(@Body PostFcm fcmToken);
}

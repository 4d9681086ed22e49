/*
 * Posts a PostSignupData body as JSON to customer.json and parses the reply into the same
 * LoginResponse type that Google login uses.
 */
package com.veldatia.carpm.apiCalls.login;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SignupService {
    @POST("customer.json")
    @Headers({ "Content-Type: application/json" })
    Call<LoginResponse> postSignupData(@Body PostSignupData postData);
}

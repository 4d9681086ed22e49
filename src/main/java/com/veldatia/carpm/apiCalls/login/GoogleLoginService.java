/*
 * Posts a Google OAuth2 authorization code and redirect URI as form fields to the server callback
 * and parses the reply into a LoginResponse.
 */
package com.veldatia.carpm.apiCalls.login;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface GoogleLoginService {
    @POST("customer/auth/google_oauth2/callback")
    @FormUrlEncoded
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=UTF-8",
            "Accept: json"})
    Call<LoginResponse> postGoogleLoginData(@Field("code") String code, @Field("redirect_uri") String redirect_url);
}

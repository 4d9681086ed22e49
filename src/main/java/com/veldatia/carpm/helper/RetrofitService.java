package com.veldatia.carpm.helper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit service proxies against BASE_URL and converts JSON bodies with Gson. The OkHttp
 * and Retrofit builders are static, so every call shares them; a call with credentials works on
 * copies of them, so the shared ones never keep a user's credentials.
 */
public class RetrofitService {

    /**
     * The setting carpm.api.url points the app at another host root, e.g. http://127.0.0.1:PORT/.
     */
    public static final String BASE_URL = System.getProperty("carpm.api.url", "https://api.example/");
    /**
     * The host that car image paths are prefixed with; the setting carpm.image.url points it elsewhere.
     */
    public static final String IMAGE_URL = System.getProperty("carpm.image.url", "https://cars-app.example/");
    /**
     * Every client built from this builder gets three-minute connect and read timeouts.
     */
    private static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(3 , TimeUnit.MINUTES)
            .readTimeout(3 , TimeUnit.MINUTES);

    private static final Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create());

    /**
     * Adds an interceptor that sets JSON content headers plus the user's email and token on each
     * request, to a copy of httpClient. header() replaces any value already set under that name.
     */
    private static OkHttpClient.Builder getInterceptor(final String email, final String authToken) {
        return httpClient.build().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Request customization: add request headers
                Request.Builder requestBuilder = request.newBuilder()
                        .header("Content-Type", "application/json")
                        .header("Accept", "application/json")
                        .header("X-User-Email", email)
                        .header("X-User-Token", authToken);

                Request newRequest = requestBuilder.build();
                return chain.proceed(newRequest);
            }
        });
    }

    public static <S> S createService(Class<S> serviceClass, String email, String authToken) {
        Retrofit retrofit = null;
        // Both credentials must be non-null for this call to add the auth interceptor.
        if (email != null && authToken != null) {
            retrofit = builder.build().newBuilder().client(getInterceptor(email, authToken).build()).build();
        } else {
            retrofit = builder.build();
        }
        return retrofit.create(serviceClass);
    }

    public static <S> S createSimpleService (Class<S> serviceClass) {
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    public static Retrofit returnRetrofit() {
        return builder.build();
    }
}

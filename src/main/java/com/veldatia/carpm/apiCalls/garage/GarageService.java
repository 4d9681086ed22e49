/*
 * Retrofit calls for the garage: read the user's cars; list companies, cars and models; and
 * create, update or delete a user car. Create and update both send and receive a
 * UserCarModelResponse, so the car travels nested under user_car_model in both directions.
 */
package com.veldatia.carpm.apiCalls.garage;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GarageService {

    @GET("user_car_models.json")
    Call<GarageResponse> getGarageHistory();

    @GET("car_companies.json")
    Call<List<CarCompanies>> getCarCompanies();

    @GET("cars.json")
    Call<CarsResponse> getCarsFromFuel(@Query("fuel_type_id") Integer fuel_type_id);

    /**
     * Same endpoint as getCarModels, narrowed by a fuel_type_id query; a null id drops the
     * parameter, so the two calls then send the same request.
     */
    @GET("car_models.json")
    Call<CarModelResponse> getCarModelsFromFuel(@Query("fuel_type_id") Integer fuel_type_id);

    @GET("car_models.json")
    Call<CarModelResponse> getCarModels();

    @POST("user_car_models")
    Call<UserCarModelResponse> postCarDetails(@Body UserCarModelResponse request);

    /**
     * The id argument fills the {id} path segment, in the same way as deleteUserCar below.
     */
    @PATCH("user_car_models/{id}.json")
    Call<UserCarModelResponse> updateLicenseDetails(@Path("id") Integer id, @Body UserCarModelResponse request);

    /**
     * Same path as updateLicenseDetails, but a DELETE; any response body is discarded.
     */
    @DELETE("user_car_models/{id}.json")
    Call<Void> deleteUserCar(@Path("id") Integer id);

}

/*
 * Retrofit calls for two coefficient sets, behaviour clusters and mileage prediction parameters,
 * each a GET with no arguments.
 */
package com.veldatia.carpm.apiCalls.coefficients;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CoefficientService {

    @GET("driving_behavior_clusters")
    Call<BehaviourResponse> getDrivingBehaviorClusters();

    @GET("mileage_prediction_params")
    Call<PredictionResponse> getPredictionCoefficients();

}

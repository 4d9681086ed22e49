/*
 * Gson target for the mileage_prediction_params reply: the single object under
 * mileage_prediction_param becomes a PredictionContract, and it stays null if that key is missing.
 */
package com.veldatia.carpm.apiCalls.coefficients;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.PredictionContract;

public class PredictionResponse {

    @SerializedName("mileage_prediction_param")
    @Expose
    private PredictionContract predictionContract;

    public PredictionContract getPredictionContract() {
        return predictionContract;
    }

    public void setPredictionContract(PredictionContract predictionContract) {
        this.predictionContract = predictionContract;
    }

}

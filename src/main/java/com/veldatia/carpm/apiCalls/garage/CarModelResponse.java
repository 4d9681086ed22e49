/*
 * Gson wrapper for the car_models array; the list starts empty, so a reply without that key gives
 * no models.
 */
package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarModelResponse {

    @SerializedName("car_models")
    @Expose
    private List<CarModel> carModels = new ArrayList<>();

    public List<CarModel> getCarModels() {
        return carModels;
    }
}

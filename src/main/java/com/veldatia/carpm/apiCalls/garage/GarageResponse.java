/*
 * Gson target for the user_car_models.json reply, a list of the user's cars.
 */
package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GarageResponse {

    /**
     * Starts empty, so a reply without this key yields an empty list rather than null; only the
     * setter can replace it with null.
     */
    @SerializedName("user_car_models")
    @Expose
    private List<UserCarModel> userCarModels = new ArrayList<>();

    /**
     * @return
     * The userCarModels
     */
    public List<UserCarModel> getUserCarModels() {
        return userCarModels;
    }

    /**
     *
     * @param userCarModels
     * The user_car_models
     */
    public void setUserCarModels(List<UserCarModel> userCarModels) {
        this.userCarModels = userCarModels;
    }

}

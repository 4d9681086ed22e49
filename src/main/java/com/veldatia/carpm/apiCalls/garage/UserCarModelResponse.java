/*
 * Wraps one UserCarModel under user_car_model. GarageService uses this shape as both the request
 * body and the reply when it creates or updates a user car, and the inner model stays null until
 * it is set or parsed.
 */
package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCarModelResponse {

    @SerializedName("user_car_model")
    @Expose
    private UserCarModel userCarModel;

    /**
     * @return
     * The userCarModel
     */
    public UserCarModel getUserCarModel() {
        return userCarModel;
    }

    /**
     *
     * @param userCarModel
     * The user_car_model
     */
    public void setUserCarModel(UserCarModel userCarModel) {
        this.userCarModel = userCarModel;
    }

}

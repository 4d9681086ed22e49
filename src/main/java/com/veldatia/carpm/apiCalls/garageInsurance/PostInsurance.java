/*
 * Wrapper that Gson maps to one Insurance under the car_insurance key; set it before the object is
 * serialized.
 */
package com.veldatia.carpm.apiCalls.garageInsurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostInsurance {

    @SerializedName("car_insurance")
    @Expose
    private Insurance insurance;

    public Insurance getInsurance() {
        return insurance;
    }

    public void setInsurance(Insurance insurance) {
        this.insurance = insurance;
    }
}

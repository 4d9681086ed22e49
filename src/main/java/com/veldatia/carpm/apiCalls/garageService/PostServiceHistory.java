/*
 * Wrapper that Gson maps to one ServiceHistory under the car_history key; set it before the object
 * is serialized.
 */
package com.veldatia.carpm.apiCalls.garageService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostServiceHistory {

    @SerializedName("car_history")
    @Expose
    private ServiceHistory serviceHistory;

    public ServiceHistory getServiceHistory() {
        return serviceHistory;
    }

    public void setServiceHistory(ServiceHistory serviceHistory) {
        this.serviceHistory = serviceHistory;
    }
}

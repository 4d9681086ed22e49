/*
 * Mirror of EndLocation for the trip's start point: one SmartLocation nested under the
 * smart_location key, left null until set.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartLocation {
    @SerializedName("smart_location")
    @Expose
    private SmartLocation startSmartLocation;

    public SmartLocation getStartSmartLocation() {
        return startSmartLocation;
    }

    public void setStartSmartLocation(SmartLocation smartLocation) {
        this.startSmartLocation = smartLocation;
    }
}

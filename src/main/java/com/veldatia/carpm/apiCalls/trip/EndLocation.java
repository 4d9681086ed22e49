/*
 * Wraps the trip's end point so it serialises as an object with a single smart_location key
 * holding a SmartLocation.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndLocation {
    @SerializedName("smart_location")
    @Expose
    private SmartLocation endSmartLocation;

    public SmartLocation getEndSmartLocation() {
        return endSmartLocation;
    }

    public void setEndSmartLocation(SmartLocation smartLocation) {
        this.endSmartLocation = smartLocation;
    }
}

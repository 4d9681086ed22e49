/*
 * Gson target for the smart_locations array returned by the GET call, parsed into SmartLocation
 * entries.
 */
package com.veldatia.carpm.apiCalls.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocationResponse {
    /**
     * Starts as an empty list, so a reply without this key yields an empty list rather than null.
     */
    @SerializedName("smart_locations")
    @Expose
    private List<SmartLocation> smartLocations = new ArrayList<>();

    public List<SmartLocation> getSmartLocations() {
        return smartLocations;
    }

    public void setSmartLocations(List<SmartLocation> smartLocations) {
        this.smartLocations = smartLocations;
    }
}

/*
 * Gson model of one trip entry that combines three nested objects, the trip itself and its start
 * and end locations; any key missing from the reply leaves that getter returning null.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One past trip of the user with its first and last location.
 */
public class CompleteTripRecord {

    @SerializedName("trip")
    @Expose
    private Trip trip;
    @SerializedName("start_location")
    @Expose
    private StartLocation startLocation;
    @SerializedName("end_location")
    @Expose
    private EndLocation endLocation;

    public Trip getTrip() {
        return trip;
    }

    public StartLocation getStartLocation() {
        return startLocation;
    }

    public EndLocation getEndLocation() {
        return endLocation;
    }
}

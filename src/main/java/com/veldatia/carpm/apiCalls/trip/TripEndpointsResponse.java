/*
 * Gson model for the trip history response from TripService, holding the list found under
 * trip_records.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TripEndpointsResponse {

    /**
     * Starts empty, so a response without trip_records yields an empty list instead of null.
     */
    @SerializedName("trip_records")
    @Expose
    private List<CompleteTripRecord> completeTripRecords = new ArrayList<>();

    public List<CompleteTripRecord> getCompleteTripRecords() {
        return completeTripRecords;
    }

    public void setCompleteTripRecords(List<CompleteTripRecord> completeTripRecords) {
        this.completeTripRecords = completeTripRecords;
    }
}

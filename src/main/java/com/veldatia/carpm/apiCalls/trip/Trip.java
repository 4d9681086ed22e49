/*
 * Wraps a TripRecord under the trip_record key, giving the JSON an outer object around the
 * record's fields.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Trip {

    @SerializedName("trip_record")
    @Expose
    private TripRecord tripRecord;

    public TripRecord getTripRecord() {
        return tripRecord;
    }

    public void setTripRecord(TripRecord tripRecord) {
        this.tripRecord = tripRecord;
    }
}

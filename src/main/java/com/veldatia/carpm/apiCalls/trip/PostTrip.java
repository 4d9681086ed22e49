package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.TripContract;

/**
 * The last parameter in @POST annotation for endpoint to which trip data is send
 */
public class PostTrip {

    @SerializedName("api_v2_trip_record")
    @Expose
    private TripContract tripContract;

    /**
     * The contract starts out empty, so callers can fill it in place. The getter returns null only
     * after setTripContract(null).
     */
    public PostTrip() {
        this.tripContract = new TripContract();
    }

    public TripContract getTripContract() {
        return tripContract;
    }

    public void setTripContract(TripContract tripContract) {
        this.tripContract = tripContract;
    }
}

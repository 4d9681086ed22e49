package com.veldatia.carpm.apiCalls.primaryReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The 422 reply to a batch of readings: one status per reading.
 */
public class RestReadingResponse {

    @SerializedName("status")
    @Expose
    private List<Statu> status = new ArrayList<>();

    public List<Statu> getStatus() {
        return status;
    }
}

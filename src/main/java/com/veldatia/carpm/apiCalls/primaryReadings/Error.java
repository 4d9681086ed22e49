/*
 * Per-field error messages for one reading, read by Gson from JSON where each key holds a list of
 * strings; Statu carries one under its error key. All four lists start empty, so a key the JSON
 * leaves out reads back as an empty list rather than null.
 */
package com.veldatia.carpm.apiCalls.primaryReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Error {

    /**
     * Keys must match the JSON exactly, including case: this one is lower-case while the other
     * three are upper-case.
     */
    @SerializedName("client_trip_record_id")
    @Expose
    private List<String> clientTripRecordId = new ArrayList<>();
    @SerializedName("CLIENT_READING_ID")
    @Expose
    private List<String> clientReadingId = new ArrayList<>();
    @SerializedName("MODEL_ID")
    @Expose
    private List<String> modelId = new ArrayList<>();
    @SerializedName("CLIENT_CREATED_AT")
    @Expose
    private List<String> clientCreatedAt = new ArrayList<>();

    public List<String> getClientTripRecordId() {
        return clientTripRecordId;
    }

    public void setClientTripRecordId(List<String> clientTripRecordId) {
        this.clientTripRecordId = clientTripRecordId;
    }

    public List<String> getClientReadingId() {
        return clientReadingId;
    }

    public void setClientReadingId(List<String> clientReadingId) {
        this.clientReadingId = clientReadingId;
    }

    public List<String> getModelId() {
        return modelId;
    }

    public void setModelId(List<String> modelId) {
        this.modelId = modelId;
    }

    public List<String> getClientCreatedAt() {
        return clientCreatedAt;
    }

    public void setClientCreatedAt(List<String> clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }
}

/*
 * Package-private Gson model of one reading's identifiers, using the same JSON keys as Error's
 * lists but holding single values.
 */
package com.veldatia.carpm.apiCalls.primaryReadings;

import com.google.gson.annotations.SerializedName;

class Reading {
    @SerializedName("CLIENT_READING_ID")
    private Integer clientReadingId;
    @SerializedName("MODEL_ID")
    private Integer modelId;
    /**
     * The created-at time stays a raw string; nothing here parses it.
     */
    @SerializedName("CLIENT_CREATED_AT")
    private String clientCreatedAt;
    @SerializedName("client_trip_record_id")
    private Integer clientTripRecordId;

    public Integer getClientReadingId() {
        return clientReadingId;
    }

    public void setClientReadingId(Integer clientReadingId) {
        this.clientReadingId = clientReadingId;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public String getClientCreatedAt() {
        return clientCreatedAt;
    }

    public void setClientCreatedAt(String clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }

    public Integer getClientTripRecordId() {
        return clientTripRecordId;
    }

    public void setClientTripRecordId(Integer clientTripRecordId) {
        this.clientTripRecordId = clientTripRecordId;
    }
}

/*
 * Gson model of one reading's outcome: the client reading id it refers to, a numeric status, and
 * an Error holding any per-field messages.
 */
package com.veldatia.carpm.apiCalls.primaryReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statu {

    @SerializedName("CLIENT_READING_ID")
    @Expose
    private Integer clientReadingId;
    /**
     * Kept as a raw Integer; no status codes are defined here, and a missing key leaves it null.
     */
    @SerializedName("reading_status")
    @Expose
    private Integer readingStatus;
    @SerializedName("error")
    @Expose
    private Error error;

    public Integer getClientReadingId() {
        return clientReadingId;
    }

    public void setClientReadingId(Integer clientReadingId) {
        this.clientReadingId = clientReadingId;
    }

    public Integer getReadingStatus() {
        return readingStatus;
    }

    public void setReadingStatus(Integer readingStatus) {
        this.readingStatus = readingStatus;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}

/*
 * Plain holder of one recommendation: its text, the id of its trip and a priority number, set and
 * read through accessors, with unset values read as null.
 */
package com.veldatia.carpm.dataContracts;

/**
 * One driving recommendation of a trip, as stored in RecommendationRecords.
 */
public class RecoContract {

    private String text;
    private Integer tripId;
    private Integer priority;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getTripId() {
        return tripId;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}

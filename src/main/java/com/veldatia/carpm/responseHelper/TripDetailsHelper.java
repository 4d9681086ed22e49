/*
 * A plain holder of fourteen String fields for the trip details screen. Each getter returns what
 * its setter stored, with no conversion or check. Any field the producer never sets reads as null,
 * so the screen must tolerate null for a missing text. Values are taken as already formatted,
 * including any units.
 */
package com.veldatia.carpm.responseHelper;

/**
 * The texts of the trip details screen, formatted off the main thread.
 */
public class TripDetailsHelper {

    /**
     * Start time and date are kept as separate strings so each can be shown on its own. The end
     * pair below follows the same split.
     */
    private String startTime;
    private String startDate;
    private String endTime;
    private String endDate;
    /**
     * Address texts as the producer resolved them. Null until set.
     */
    private String startAddress;
    private String endAddress;
    /**
     * Distance and trip time as display texts.
     */
    private String distance;
    private String tripTime;
    /**
     * Speed, RPM, fuel and score texts. Their units and number format come entirely from whatever
     * sets them.
     */
    private String tripAvgSpeed;
    private String tripMaxSpeed;
    private String tripPeakRpm;
    private String tripFuelEconomy;
    private String tripFuelConsumed;
    private String tripScore;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTripTime() {
        return tripTime;
    }

    public void setTripTime(String tripTime) {
        this.tripTime = tripTime;
    }

    public String getTripAvgSpeed() {
        return tripAvgSpeed;
    }

    public void setTripAvgSpeed(String tripAvgSpeed) {
        this.tripAvgSpeed = tripAvgSpeed;
    }

    public String getTripMaxSpeed() {
        return tripMaxSpeed;
    }

    public void setTripMaxSpeed(String tripMaxSpeed) {
        this.tripMaxSpeed = tripMaxSpeed;
    }

    public String getTripPeakRpm() {
        return tripPeakRpm;
    }

    public void setTripPeakRpm(String tripPeakRpm) {
        this.tripPeakRpm = tripPeakRpm;
    }

    public String getTripFuelEconomy() {
        return tripFuelEconomy;
    }

    public void setTripFuelEconomy(String tripFuelEconomy) {
        this.tripFuelEconomy = tripFuelEconomy;
    }

    public String getTripFuelConsumed() {
        return tripFuelConsumed;
    }

    public void setTripFuelConsumed(String tripFuelConsumed) {
        this.tripFuelConsumed = tripFuelConsumed;
    }

    public String getTripScore() {
        return tripScore;
    }

    public void setTripScore(String tripScore) {
        this.tripScore = tripScore;
    }
}

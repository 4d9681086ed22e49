/*
 * Holds one cluster centre as four numbers, rpm, speed, throttle and normalized mileage, plus an
 * id. Gson fills it from JSON through the serialized names, and the setters let the records code
 * build one from a stored row. All values are boxed, so a key absent from the JSON stays null and
 * unboxing it into a double would throw.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One driving-behaviour cluster centre, filled by Gson from driving_behavior_clusters and kept
 * in BehaviourRecords.
 */
public class BehaviourContract {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("rpm")
    @Expose
    private Double rpm;
    @SerializedName("speed")
    @Expose
    private Double speed;
    @SerializedName("throttle")
    @Expose
    private Double throttle;
    @SerializedName("normalized_mileage")
    @Expose
    private Double normalizedMileage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getRpm() {
        return rpm;
    }

    public void setRpm(Double rpm) {
        this.rpm = rpm;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getThrottle() {
        return throttle;
    }

    public void setThrottle(Double throttle) {
        this.throttle = throttle;
    }

    public Double getNormalizedMileage() {
        return normalizedMileage;
    }

    public void setNormalizedMileage(Double normalizedMileage) {
        this.normalizedMileage = normalizedMileage;
    }
}

/*
 * Gson model of one recorded trip's summary: start and end date strings, RPM and speed peaks,
 * average speed, fuel, mileage, distance, timing totals, harsh-event counts, peak coolant
 * temperature, a driving score, and model, device and product ids. Every field is boxed, so a key
 * missing from the JSON leaves null and callers must null-check before unboxing. Trip nests one
 * under trip_record; the class only holds values and computes none of them.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Trip record is a part of Trip object
 */
public class TripRecord {

    /**
     * The id key and client_trip_record_id are held separately; the latter uses the same JSON key
     * as the matching list in Error.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Both dates stay raw strings, so no ordering between start and end is checked here.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * Integer fields read through Gson's int parsing: a JSON value of 6000.0 is accepted as 6000,
     * but 6000.5 fails the whole parse.
     */
    @SerializedName("rpm_max")
    @Expose
    private Integer rpmMax;
    @SerializedName("speed_max")
    @Expose
    private Integer speedMax;
    /**
     * The Float fields keep about 7 significant digits, so a value like 123456.789 comes back as
     * about 123456.79.
     */
    @SerializedName("speed_avg")
    @Expose
    private Float speedAvg;
    @SerializedName("fuel_spent")
    @Expose
    private Float fuelSpent;
    @SerializedName("mileage")
    @Expose
    private Float mileage;
    @SerializedName("distance")
    @Expose
    private Float distance;
    @SerializedName("model_id")
    @Expose
    private Integer modelId;
    @SerializedName("client_trip_record_id")
    @Expose
    private Integer clientTripRecordId;
    /**
     * The two time fields are plain Integers with no unit declared here; notIdleSpeedTime is not
     * checked against tripTotalTime.
     */
    @SerializedName("trip_total_time")
    @Expose
    private Integer tripTotalTime;
    @SerializedName("not_idle_speed_time")
    @Expose
    private Integer notIdleSpeedTime;
    /**
     * Event counts and drivingScore are stored as received; no range is enforced by this class.
     */
    @SerializedName("hard_acceleration_count")
    @Expose
    private Integer hardAccelerationCount;
    @SerializedName("hard_brake_count")
    @Expose
    private Integer hardBrakeCount;
    @SerializedName("max_engine_coolant_temperature")
    @Expose
    private Float maxEngineCoolantTemperature;
    @SerializedName("driving_score")
    @Expose
    private Integer drivingScore;
    /**
     * device and product_id use the same keys as in SmartLocation.
     */
    @SerializedName("device")
    @Expose
    private Integer device;
    @SerializedName("product_id")
    @Expose
    private Integer productId;

    public Integer getId() {
        return id;
    }

    /**
     * Setters accept null, which Gson's default settings then leave out of written JSON.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the boxed value; assigning a missing rpm_max to an int throws NullPointerException.
     */
    public Integer getRpmMax() {
        return rpmMax;
    }

    public void setRpmMax(Integer rpmMax) {
        this.rpmMax = rpmMax;
    }

    public Integer getSpeedMax() {
        return speedMax;
    }

    public void setSpeedMax(Integer speedMax) {
        this.speedMax = speedMax;
    }

    public Float getSpeedAvg() {
        return speedAvg;
    }

    public void setSpeedAvg(Float speedAvg) {
        this.speedAvg = speedAvg;
    }

    public Float getFuelSpent() {
        return fuelSpent;
    }

    public void setFuelSpent(Float fuelSpent) {
        this.fuelSpent = fuelSpent;
    }

    public Float getMileage() {
        return mileage;
    }

    public void setMileage(Float mileage) {
        this.mileage = mileage;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Integer getModelId() {
        return modelId;
    }

    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    public Integer getClientTripRecordId() {
        return clientTripRecordId;
    }

    public void setClientTripRecordId(Integer clientTripRecordId) {
        this.clientTripRecordId = clientTripRecordId;
    }

    public Integer getTripTotalTime() {
        return tripTotalTime;
    }

    public void setTripTotalTime(Integer tripTotalTime) {
        this.tripTotalTime = tripTotalTime;
    }

    public Integer getNotIdleSpeedTime() {
        return notIdleSpeedTime;
    }

    public void setNotIdleSpeedTime(Integer notIdleSpeedTime) {
        this.notIdleSpeedTime = notIdleSpeedTime;
    }

    public Integer getHardAccelerationCount() {
        return hardAccelerationCount;
    }

    public void setHardAccelerationCount(Integer hardAccelerationCount) {
        this.hardAccelerationCount = hardAccelerationCount;
    }

    public Integer getHardBrakeCount() {
        return hardBrakeCount;
    }

    public void setHardBrakeCount(Integer hardBrakeCount) {
        this.hardBrakeCount = hardBrakeCount;
    }

    public Float getMaxEngineCoolantTemperature() {
        return maxEngineCoolantTemperature;
    }

    public void setMaxEngineCoolantTemperature(Float maxEngineCoolantTemperature) {
        this.maxEngineCoolantTemperature = maxEngineCoolantTemperature;
    }

    public Integer getDrivingScore() {
        return drivingScore;
    }

    public void setDrivingScore(Integer drivingScore) {
        this.drivingScore = drivingScore;
    }

    public Integer getDevice() {
        return device;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}

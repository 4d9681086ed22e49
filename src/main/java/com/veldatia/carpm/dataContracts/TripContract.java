/*
 * Describes the summary of one trip as a Gson data contract whose exposed fields are bound to
 * lower snake_case JSON keys. The summary values (start and end as strings, maxima, averages,
 * counts, a score and linking ids) are only stored and returned; nothing here derives them. sync
 * has no @Expose and no initializer, so it is null on a new trip, unlike the 0 that
 * PrimaryReadingsContract starts with.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripContract {

    /**
     * Written as "client_trip_record_id", and Gson does not fall back to the field name, so
     * readers of the JSON must use that key.
     */
    @SerializedName("client_trip_record_id")
    @Expose
    private Integer id;
    /**
     * The dates are plain Strings, so Gson passes them through unchanged. This class enforces no
     * date format and no ordering of start before end.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("max_engine_coolant_temperature")
    @Expose
    private Float maxEngineCoolantTemp;
    @SerializedName("fuel_spent")
    @Expose
    private Float fuelConsumed;
    /**
     * The maxima are Integer while averageSpeed is Float. A value like 88.5 under "speed_max"
     * makes Gson's Integer adapter throw while reading, whereas "speed_avg" accepts it.
     */
    @SerializedName("speed_max")
    @Expose
    private Integer maxSpeed;
    @SerializedName("rpm_max")
    @Expose
    private Integer maxRpm;
    @SerializedName("speed_avg")
    @Expose
    private Float averageSpeed;
    /**
     * Stored under "mileage". PrimaryReadingsContract uses "FUEL_ECONOMY" and "avg_mileage"
     * instead, so economy values travel under different keys in the two payloads.
     */
    @SerializedName("mileage")
    @Expose
    private Float fuelEconomy;
    @SerializedName("distance")
    @Expose
    private Float distance;

    /**
     * modelId, userCarModelId and garageId can each be null independently, and a default Gson then
     * omits only that key.
     */
    @SerializedName("model_id")
    @Expose
    private Integer modelId;
    @SerializedName("user_car_model_id")
    @Expose
    private Integer userCarModelId;
    @SerializedName("device")
    @Expose
    private Integer device;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("garage_id")
    @Expose
    private Integer garageId;

    /**
     * The counts and times are Integer, so they travel as whole numbers; this class fixes no unit
     * for tripTotalTime or notIdleSpeedTime.
     */
    @SerializedName("driving_score")
    @Expose
    private Integer drivingScore;
    @SerializedName("trip_total_time")
    @Expose
    private Integer tripTotalTime;
    @SerializedName("not_idle_speed_time")
    @Expose
    private Integer notIdleSpeedTime;
    @SerializedName("hard_acceleration_count")
    @Expose
    private Integer hardAccelerationCount;
    @SerializedName("hard_brake_count")
    @Expose
    private Integer hardBrakeCount;

    private Integer sync;

    /**
     * Returns null until set or read from JSON; unboxing it into an int throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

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

    public Float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(Float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public Float getFuelConsumed() {
        return fuelConsumed;
    }

    public void setFuelConsumed(Float fuelConsumed) {
        this.fuelConsumed = fuelConsumed;
    }

    public Integer getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(Integer maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public Integer getMaxRpm() {
        return maxRpm;
    }

    public void setMaxRpm(Integer maxRpm) {
        this.maxRpm = maxRpm;
    }

    public Float getFuelEconomy() {
        return fuelEconomy;
    }

    public void setFuelEconomy(Float fuelEconomy) {
        this.fuelEconomy = fuelEconomy;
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

    public Integer getGarageId() {
        return garageId;
    }

    public void setGarageId(Integer garageId) {
        this.garageId = garageId;
    }

    public Integer getUserCarModelId() {
        return userCarModelId;
    }

    public void setUserCarModelId(Integer userCarModelId) {
        this.userCarModelId = userCarModelId;
    }

    public Integer getDrivingScore() {
        return drivingScore;
    }

    public void setDrivingScore(Integer drivingScore) {
        this.drivingScore = drivingScore;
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

    public Float getMaxEngineCoolantTemp() {
        return maxEngineCoolantTemp;
    }

    public void setMaxEngineCoolantTemp(Float maxEngineCoolantTemp) {
        this.maxEngineCoolantTemp = maxEngineCoolantTemp;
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

    /**
     * Returns null on a fresh trip because the field has no initializer. It is left out of the
     * JSON only when Gson is built with excludeFieldsWithoutExposeAnnotation.
     */
    public Integer getSync() {
        return sync;
    }

    public void setSync(Integer sync) {
        this.sync = sync;
    }
}

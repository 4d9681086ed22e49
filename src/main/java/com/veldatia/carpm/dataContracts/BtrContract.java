/*
 * Gson-mapped holder for one record of averaged driving figures, engine data and a model id, with
 * each field tied to a snake_case JSON key. Every field is a boxed type, so a key missing from the
 * JSON leaves that field null rather than zero. The class does no computing: its getters and
 * setters only read and write the fields.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BtrContract {

    /**
     * Expose lets these fields take part even when Gson is built to skip unannotated fields. With
     * Gson's default settings the annotation has no effect.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("model_id")
    @Expose
    private Integer modelId;
    @SerializedName("avg_load")
    @Expose
    private Double avgLoad;
    @SerializedName("avg_rpm")
    @Expose
    private Double avgRpm;
    @SerializedName("avg_speed")
    @Expose
    private Double avgSpeed;
    @SerializedName("avg_throttle")
    @Expose
    private Double avgThrottle;
    /**
     * accn and dccn are kept as two separate values here, while PredictionContract carries one
     * combined accn_dccn coefficient.
     */
    @SerializedName("accn")
    @Expose
    private Double accn;
    @SerializedName("dccn")
    @Expose
    private Double dccn;
    @SerializedName("idling")
    @Expose
    private Double idling;
    @SerializedName("displacement")
    @Expose
    private Double displacement;
    /**
     * Fuel type is the only whole-number measure here, so a JSON value with a fractional part
     * fails Gson's Integer parsing.
     */
    @SerializedName("fuel_type")
    @Expose
    private Integer fuelType;
    @SerializedName("max_rpm")
    @Expose
    private Double maxRpm;
    @SerializedName("max_mileage")
    @Expose
    private Double maxMileage;

    /**
     *
     * @return
     *     The id
     */
    public Integer getId() {
        // Returns the boxed value, so callers that assign it to an int or double must check for
        // null first.
        return id;
    }

    /**
     *
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        // No range check is made, so a negative or null id is stored as given.
        this.id = id;
    }

    /**
     *
     * @return
     *     The modelId
     */
    public Integer getModelId() {
        return modelId;
    }

    /**
     *
     * @param modelId
     *     The model_id
     */
    public void setModelId(Integer modelId) {
        this.modelId = modelId;
    }

    /**
     *
     * @return
     *     The avgLoad
     */
    public Double getAvgLoad() {
        return avgLoad;
    }

    /**
     *
     * @param avgLoad
     *     The avg_load
     */
    public void setAvgLoad(Double avgLoad) {
        this.avgLoad = avgLoad;
    }

    /**
     *
     * @return
     *     The avgRpm
     */
    public Double getAvgRpm() {
        return avgRpm;
    }

    /**
     *
     * @param avgRpm
     *     The avg_rpm
     */
    public void setAvgRpm(Double avgRpm) {
        this.avgRpm = avgRpm;
    }

    /**
     *
     * @return
     *     The avgSpeed
     */
    public Double getAvgSpeed() {
        return avgSpeed;
    }

    /**
     *
     * @param avgSpeed
     *     The avg_speed
     */
    public void setAvgSpeed(Double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    /**
     *
     * @return
     *     The avgThrottle
     */
    public Double getAvgThrottle() {
        return avgThrottle;
    }

    /**
     *
     * @param avgThrottle
     *     The avg_throttle
     */
    public void setAvgThrottle(Double avgThrottle) {
        this.avgThrottle = avgThrottle;
    }

    /**
     *
     * @return
     *     The accn
     */
    public Double getAccn() {
        return accn;
    }

    /**
     *
     * @param accn
     *     The accn
     */
    public void setAccn(Double accn) {
        this.accn = accn;
    }

    /**
     *
     * @return
     *     The dccn
     */
    public Double getDccn() {
        return dccn;
    }

    /**
     *
     * @param dccn
     *     The dccn
     */
    public void setDccn(Double dccn) {
        this.dccn = dccn;
    }

    /**
     *
     * @return
     *     The idling
     */
    public Double getIdling() {
        return idling;
    }

    /**
     *
     * @param idling
     *     The idling
     */
    public void setIdling(Double idling) {
        this.idling = idling;
    }

    /**
     * @return The displacement
     */
    public Double getDisplacement() {
        return displacement;
    }

    /**
     * @param displacement The displacement
     */
    public void setDisplacement(Double displacement) {
        this.displacement = displacement;
    }

    /**
     * Returns null until set or read from JSON, and unboxing that null throws
     * NullPointerException.
     */
    public Integer getFuelType() {
        return fuelType;
    }

    public void setFuelType(Integer fuelType) {
        this.fuelType = fuelType;
    }

    public Double getMaxRpm() {
        return maxRpm;
    }

    public void setMaxRpm(Double maxRpm) {
        this.maxRpm = maxRpm;
    }

    public Double getMaxMileage() {
        return maxMileage;
    }

    /**
     * Accepts null, which clears the field. Under Gson's default settings a null field is left out
     * of the JSON output.
     */
    public void setMaxMileage(Double maxMileage) {
        this.maxMileage = maxMileage;
    }

}

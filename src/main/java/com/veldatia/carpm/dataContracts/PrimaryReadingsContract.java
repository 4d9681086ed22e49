/*
 * Holds one snapshot of vehicle sensor readings as a Gson data contract, where each exposed field
 * is bound to the JSON key in its @SerializedName so that a Gson instance can turn an object into
 * a payload and back. The getters and setters only move values in and out; nothing is computed,
 * checked or converted here. Every reading uses a boxed type, so a value that was never set stays
 * null, and a default Gson leaves null fields out of the JSON rather than writing zero. The sync
 * field carries local state beside the readings and has no @Expose.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson builds objects of this class through the implicit no-argument constructor, so field
 * initializers such as the sync default of 0 still run on objects read from JSON.
 */
public class PrimaryReadingsContract {

    @SerializedName("CLIENT_READING_ID")
    @Expose
    private Integer id;
    @SerializedName("CLIENT_CREATED_AT")
    @Expose
    private String clientCreatedAt;
    @SerializedName("SPEED")
    @Expose
    private Integer speed;
    @SerializedName("ENGINE_RPM")
    @Expose
    private Integer engineRpm;
    /**
     * This is a Float while speed and rpm are Integer. Gson's Integer adapter throws on a JSON
     * number with a fraction such as 12.5, so the type of each field decides which inputs parse.
     */
    @SerializedName("MAF")
    @Expose
    private Float maf;
    @SerializedName("ENGINE_LOAD")
    @Expose
    private Float engineLoad;
    @SerializedName("THROTTLE_POS")
    @Expose
    private Float throttlePos;
    /**
     * This key is lower case while most of its neighbours are upper case. Gson matches keys
     * exactly, so "fuel_rail_gauge_pressure" and "FUEL_RAIL_GAUGE_PRESSURE" would be read as
     * different keys.
     */
    @SerializedName("fuel_rail_gauge_pressure")
    @Expose
    private Integer fuelRailGaugePressure;
    @SerializedName("INTAKE_MANIFOLD_PRESSURE")
    @Expose
    private Integer intakeManifoldPressure;
    @SerializedName("CONTROL_MODULE_VOLTAGE")
    @Expose
    private Float controlModuleVoltage;
    @SerializedName("TIMING_ADVANCE")
    @Expose
    private Float timingAdvance;
    @SerializedName("DISTANCE_TRAVELED_AFTER_CODES_CLEARED")
    @Expose
    private Integer distanceTraveledAfterCodesCleared;
    @SerializedName("DISTANCE_TRAVELED_MIL_ON")
    @Expose
    private Integer distanceTraveledMilOn;
    @SerializedName("LONG_TERM_BANK_1")
    @Expose
    private Float longTermBank1;
    @SerializedName("LONG_TERM_BANK_2")
    @Expose
    private Float longTermBank2;
    @SerializedName("SHORT_TERM_BANK_1")
    @Expose
    private Float shortTermBank1;
    @SerializedName("SHORT_TERM_BANK_2")
    @Expose
    private Float shortTermBank2;
    @SerializedName("AIR_FUEL_RATIO")
    @Expose
    private Float airFuelRatio;
    @SerializedName("ENGINE_COOLANT_TEMP")
    @Expose
    private Float engineCoolantTemp;
    @SerializedName("AIR_INTAKE_TEMP")
    @Expose
    private Float airIntakeTemp;
    /**
     * The field name and the key "emission_0101" share nothing, so anything reading the JSON must
     * look for this exact string, not the Java name.
     */
    @SerializedName("emission_0101")
    @Expose
    private String monitorStatusSinceDtcCleared;
    @SerializedName("obd_protocol")
    @Expose
    private String obdProtocol;
    @SerializedName("obd_protocol_number")
    @Expose
    private String obdProtocolNumber;
    /**
     * Kept as a String while controlModuleVoltage is a Float, so whatever text is set here is
     * written as-is and no numeric parsing happens in this class.
     */
    @SerializedName("battery_voltage")
    @Expose
    private String batteryVoltage;
    /**
     * The two economy values below travel under separate keys: the instant value as "FUEL_ECONOMY"
     * and the average as "avg_mileage".
     */
    @SerializedName("FUEL_CONSUMPTION")
    @Expose
    private Float fuelConsumption;

    @SerializedName("FUEL_ECONOMY")
    @Expose
    private Float fuelEconomy;
    @SerializedName("avg_mileage")
    @Expose
    private Float avgFuelEconomy;
    @SerializedName("engine_runtime")
    @Expose
    private String engineRuntime;

    /**
     * device and productId are repeated in each reading, so each serialized reading names them
     * itself.
     */
    @SerializedName("device")
    @Expose
    private Integer device;
    @SerializedName("product_id")
    @Expose
    private Integer productId;

    //not to send to server
    private Integer sync = 0;

    /**
     * Returns null until setId is called or CLIENT_READING_ID is read; assigning the result to an
     * int unboxes it and throws NullPointerException when it is null.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getClientCreatedAt() {
        return clientCreatedAt;
    }

    public void setClientCreatedAt(String clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }

    /**
     * Like every reading getter here, this may return null, and callers doing arithmetic on it
     * must check for that first.
     */
    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public Integer getEngineRpm() {
        return engineRpm;
    }

    public void setEngineRpm(Integer engineRpm) {
        this.engineRpm = engineRpm;
    }

    public Float getMaf() {
        return maf;
    }

    public void setMaf(Float maf) {
        this.maf = maf;
    }

    public Float getEngineLoad() {
        return engineLoad;
    }

    public void setEngineLoad(Float engineLoad) {
        this.engineLoad = engineLoad;
    }

    public Float getThrottlePos() {
        return throttlePos;
    }

    public void setThrottlePos(Float throttlePos) {
        this.throttlePos = throttlePos;
    }

    public Integer getFuelRailGaugePressure() {
        return fuelRailGaugePressure;
    }

    public void setFuelRailGaugePressure(Integer fuelRailGaugePressure) {
        this.fuelRailGaugePressure = fuelRailGaugePressure;
    }

    public Integer getIntakeManifoldPressure() {
        return intakeManifoldPressure;
    }

    public void setIntakeManifoldPressure(Integer intakeManifoldPressure) {
        this.intakeManifoldPressure = intakeManifoldPressure;
    }

    public Float getControlModuleVoltage() {
        return controlModuleVoltage;
    }

    public void setControlModuleVoltage(Float controlModuleVoltage) {
        this.controlModuleVoltage = controlModuleVoltage;
    }

    public Float getTimingAdvance() {
        return timingAdvance;
    }

    public void setTimingAdvance(Float timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    public Integer getDistanceTraveledAfterCodesCleared() {
        return distanceTraveledAfterCodesCleared;
    }

    public void setDistanceTraveledAfterCodesCleared(Integer distanceTraveledAfterCodesCleared) {
        this.distanceTraveledAfterCodesCleared = distanceTraveledAfterCodesCleared;
    }

    public Integer getDistanceTraveledMilOn() {
        return distanceTraveledMilOn;
    }

    public void setDistanceTraveledMilOn(Integer distanceTraveledMilOn) {
        this.distanceTraveledMilOn = distanceTraveledMilOn;
    }

    public Float getLongTermBank1() {
        return longTermBank1;
    }

    public void setLongTermBank1(Float longTermBank1) {
        this.longTermBank1 = longTermBank1;
    }

    public Float getLongTermBank2() {
        return longTermBank2;
    }

    public void setLongTermBank2(Float longTermBank2) {
        this.longTermBank2 = longTermBank2;
    }

    public Float getShortTermBank1() {
        return shortTermBank1;
    }

    public void setShortTermBank1(Float shortTermBank1) {
        this.shortTermBank1 = shortTermBank1;
    }

    public Float getShortTermBank2() {
        return shortTermBank2;
    }

    public void setShortTermBank2(Float shortTermBank2) {
        this.shortTermBank2 = shortTermBank2;
    }

    public Float getAirFuelRatio() {
        return airFuelRatio;
    }

    public void setAirFuelRatio(Float airFuelRatio) {
        this.airFuelRatio = airFuelRatio;
    }

    public Float getEngineCoolantTemp() {
        return engineCoolantTemp;
    }

    public void setEngineCoolantTemp(Float engineCoolantTemp) {
        this.engineCoolantTemp = engineCoolantTemp;
    }

    public Float getAirIntakeTemp() {
        return airIntakeTemp;
    }

    public void setAirIntakeTemp(Float airIntakeTemp) {
        this.airIntakeTemp = airIntakeTemp;
    }

    public String getMonitorStatusSinceDtcCleared() {
        return monitorStatusSinceDtcCleared;
    }

    public void setMonitorStatusSinceDtcCleared(String monitorStatusSinceDtcCleared) {
        this.monitorStatusSinceDtcCleared = monitorStatusSinceDtcCleared;
    }

    public String getObdProtocol() {
        return obdProtocol;
    }

    public void setObdProtocol(String obdProtocol) {
        this.obdProtocol = obdProtocol;
    }

    public String getObdProtocolNumber() {
        return obdProtocolNumber;
    }

    public void setObdProtocolNumber(String obdProtocolNumber) {
        this.obdProtocolNumber = obdProtocolNumber;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public Float getFuelConsumption() {
        return fuelConsumption;
    }

    public void setFuelConsumption(Float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public Float getFuelEconomy() {
        return fuelEconomy;
    }

    public void setFuelEconomy(Float fuelEconomy) {
        this.fuelEconomy = fuelEconomy;
    }

    public Float getAvgFuelEconomy() {
        return avgFuelEconomy;
    }

    public void setAvgFuelEconomy(Float avgFuelEconomy) {
        this.avgFuelEconomy = avgFuelEconomy;
    }

    public String getEngineRuntime() {
        return engineRuntime;
    }

    public void setEngineRuntime(String engineRuntime) {
        this.engineRuntime = engineRuntime;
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

    public Integer getSync() {
        return sync;
    }

    /**
     * Accepts null, after which getSync returns null instead of 0.
     */
    public void setSync(Integer sync) {
        this.sync = sync;
    }
}

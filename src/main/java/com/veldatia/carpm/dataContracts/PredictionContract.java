/*
 * Gson-mapped holder for a set of named coefficients, an intercept, an id and a url, each read
 * from or written to a snake_case JSON key. The class only stores these values; nothing in it
 * combines them or checks their range. All numeric fields are boxed Double or Integer, so a key
 * missing from the JSON leaves its field null, and callers that unbox it get a
 * NullPointerException.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PredictionContract {

    /**
     * The id is the only Integer; every other numeric field is Double.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("load_coefficient")
    @Expose
    private Double loadCoefficient;
    @SerializedName("rpm_coefficient")
    @Expose
    private Double rpmCoefficient;
    @SerializedName("speed_coefficient")
    @Expose
    private Double speedCoefficient;
    @SerializedName("throttle_coefficient")
    @Expose
    private Double throttleCoefficient;
    /**
     * One coefficient covers both accn and dccn, which BtrContract holds as two separate fields.
     */
    @SerializedName("accn_dccn_coefficient")
    @Expose
    private Double accnDccnCoefficient;
    @SerializedName("idling_coefficient")
    @Expose
    private Double idlingCoefficient;
    /**
     * Gson matches the JSON key written in this annotation, not the Java name, so a typo here
     * leaves the field null on read.
     */
    @SerializedName("engine_displacement_coefficient")
    @Expose
    private Double engineDisplacementCoefficient;
    /**
     * fuel_type is a whole number in BtrContract, but its coefficient here is a Double.
     */
    @SerializedName("fuel_type_coefficient")
    @Expose
    private Double fuelTypeCoefficient;
    @SerializedName("max_rpm_coefficient")
    @Expose
    private Double maxRpmCoefficient;
    @SerializedName("max_power_coefficient")
    @Expose
    private Double maxPowerCoefficient;
    /**
     * The intercept is stored like the coefficients and has no default, so it stays null until set
     * or parsed.
     */
    @SerializedName("intercept")
    @Expose
    private Double intercept;
    /**
     * The url is kept as a plain String, and nothing here checks that it is a valid address.
     */
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * @return The id
     */
    public Integer getId() {
        // Returns the boxed id, which is null when the JSON had no "id" key.
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The loadCoefficient
     */
    public Double getLoadCoefficient() {
        // Getters hand back the boxed value, so a missing coefficient reaches the caller as null
        // rather than 0.0.
        return loadCoefficient;
    }

    /**
     * @param loadCoefficient The load_coefficient
     */
    public void setLoadCoefficient(Double loadCoefficient) {
        this.loadCoefficient = loadCoefficient;
    }

    /**
     * @return The rpmCoefficient
     */
    public Double getRpmCoefficient() {
        return rpmCoefficient;
    }

    /**
     * @param rpmCoefficient The rpm_coefficient
     */
    public void setRpmCoefficient(Double rpmCoefficient) {
        this.rpmCoefficient = rpmCoefficient;
    }

    /**
     * @return The speedCoefficient
     */
    public Double getSpeedCoefficient() {
        return speedCoefficient;
    }

    /**
     * @param speedCoefficient The speed_coefficient
     */
    public void setSpeedCoefficient(Double speedCoefficient) {
        this.speedCoefficient = speedCoefficient;
    }

    /**
     * @return The throttleCoefficient
     */
    public Double getThrottleCoefficient() {
        return throttleCoefficient;
    }

    /**
     * @param throttleCoefficient The throttle_coefficient
     */
    public void setThrottleCoefficient(Double throttleCoefficient) {
        this.throttleCoefficient = throttleCoefficient;
    }

    /**
     * @return The accnDccnCoefficient
     */
    public Double getAccnDccnCoefficient() {
        return accnDccnCoefficient;
    }

    /**
     * @param accnDccnCoefficient The accn_dccn_coefficient
     */
    public void setAccnDccnCoefficient(Double accnDccnCoefficient) {
        this.accnDccnCoefficient = accnDccnCoefficient;
    }

    /**
     * @return The idlingCoefficient
     */
    public Double getIdlingCoefficient() {
        return idlingCoefficient;
    }

    /**
     * @param idlingCoefficient The idling_coefficient
     */
    public void setIdlingCoefficient(Double idlingCoefficient) {
        this.idlingCoefficient = idlingCoefficient;
    }

    /**
     * @return The engineDisplacementCoefficient
     */
    public Double getEngineDisplacementCoefficient() {
        return engineDisplacementCoefficient;
    }

    /**
     * @param engineDisplacementCoefficient The engine_displacement_coefficient
     */
    public void setEngineDisplacementCoefficient(Double engineDisplacementCoefficient) {
        this.engineDisplacementCoefficient = engineDisplacementCoefficient;
    }

    /**
     * @return The fuelTypeCoefficient
     */
    public Double getFuelTypeCoefficient() {
        return fuelTypeCoefficient;
    }

    /**
     * @param fuelTypeCoefficient The fuel_type_coefficient
     */
    public void setFuelTypeCoefficient(Double fuelTypeCoefficient) {
        this.fuelTypeCoefficient = fuelTypeCoefficient;
    }

    /**
     * @return The maxRpmCoefficient
     */
    public Double getMaxRpmCoefficient() {
        return maxRpmCoefficient;
    }

    /**
     * Stores the value as given, and null is accepted.
     */
    public void setMaxRpmCoefficient(Double maxRpmCoefficient) {
        this.maxRpmCoefficient = maxRpmCoefficient;
    }

    /**
     * @return The maxPowerCoefficient
     */
    public Double getMaxPowerCoefficient() {
        return maxPowerCoefficient;
    }

    /**
     * @param maxPowerCoefficient The max_power_coefficient
     */
    public void setMaxPowerCoefficient(Double maxPowerCoefficient) {
        this.maxPowerCoefficient = maxPowerCoefficient;
    }

    /**
     * @return The intercept
     */
    public Double getIntercept() {
        // Like the coefficients, returns null if "intercept" was absent from the JSON.
        return intercept;
    }

    /**
     * @param intercept The intercept
     */
    public void setIntercept(Double intercept) {
        // Any Double is accepted, including NaN. Gson's default settings throw when asked to write
        // NaN or infinity.
        this.intercept = intercept;
    }

    /**
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(String url) {
        // Accepts null, which leaves the key out of the output under Gson's default settings.
        this.url = url;
    }
}

package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Used as the "car_model" object inside UserCarModel. Every field is boxed, so a value the JSON
 * leaves out stays null. Unboxing such a value into a primitive throws NullPointerException, so
 * check it first.
 */
public class CarModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Only this decimal field is Float; maxPower and maxMileage are Double.
     */
    @SerializedName("engine_displacement")
    @Expose
    private Float engineDisplacement;
    @SerializedName("car_id")
    @Expose
    private Integer carId;
    @SerializedName("fuel_type_id")
    @Expose
    private Integer fuelTypeId;
    @SerializedName("max_rpm_power")
    @Expose
    private Integer maxRpmPower;
    @SerializedName("max_power")
    @Expose
    private Double maxPower;
    @SerializedName("max_mileage")
    @Expose
    private Double maxMileage;
    /**
     * Nested "car" object; null when the response does not embed it.
     */
    @SerializedName("car")
    @Expose
    private Car car;

    /**
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The engineDisplacement
     */
    public Float getEngineDisplacement() {
        return engineDisplacement;
    }

    /**
     *
     * @param engineDisplacement
     * The engine_displacement
     */
    public void setEngineDisplacement(Float engineDisplacement) {
        this.engineDisplacement = engineDisplacement;
    }

    /**
     *
     * @return
     * The carId
     */
    public Integer getCarId() {
        return carId;
    }

    /**
     *
     * @param carId
     * The car_id
     */
    public void setCarId(Integer carId) {
        this.carId = carId;
    }

    /**
     *
     * @return
     * The fuelTypeId
     */
    public Integer getFuelTypeId() {
        return fuelTypeId;
    }

    /**
     *
     * @param fuelTypeId
     * The fuel_type_id
     */
    public void setFuelTypeId(Integer fuelTypeId) {
        this.fuelTypeId = fuelTypeId;
    }

    /**
     *
     * @return
     * The maxRpmPower
     */
    public Integer getMaxRpmPower() {
        return maxRpmPower;
    }

    /**
     *
     * @param maxRpmPower
     * The max_rpm_power
     */
    public void setMaxRpmPower(Integer maxRpmPower) {
        this.maxRpmPower = maxRpmPower;
    }

    /**
     *
     * @return
     * The maxPower
     */
    public Double getMaxPower() {
        return maxPower;
    }

    /**
     *
     * @param maxPower
     * The max_power
     */
    public void setMaxPower(Double maxPower) {
        this.maxPower = maxPower;
    }

    /**
     *
     * @return
     * The maxMileage
     */
    public Double getMaxMileage() {
        return maxMileage;
    }

    /**
     *
     * @param maxMileage
     * The max_mileage
     */
    public void setMaxMileage(Double maxMileage) {
        this.maxMileage = maxMileage;
    }

    /**
     *
     * @return
     * The car
     */
    public Car getCar() {
        return car;
    }

    /**
     *
     * @param car
     * The car
     */
    public void setCar(Car car) {
        this.car = car;
    }

}

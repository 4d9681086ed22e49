/*
 * Plain holder for one car's profile: names, model ids, engine limits, fuel, licence, dates, age,
 * odometer, avatar and a default flag. It implements Serializable, so instances can pass through
 * Java object serialization, and every field is a String or boxed number, which all serialize.
 * Most getters return primitives unboxed from boxed fields, so each of those fields must be set
 * before it is read.
 */
package com.veldatia.carpm.dataContracts;

import java.io.Serializable;

public class GarageContract implements Serializable {

    /**
     * Fields are boxed and start as null. Among the numeric fields, only productId keeps a boxed
     * getter and setter; all others are read and written as primitives.
     */
    private Integer id;
    private String carName;
    private String carModelName;
    private Integer carModelId;
    /**
     * carEd is the only Float field; the other decimal fields are Double.
     */
    private Float carEd;
    private Integer carMaxRpm;
    private Double carMaxPower;
    private Double carMaxMileage;
    /**
     * carFuelType is a number and carFuel a separate String, and setting one does not update the
     * other.
     */
    private Integer carFuelType;
    private String carFuel;
    private String carLicense;
    private String carInsuranceDate;
    private Integer carAgeYears;
    private Integer carAgeMonths;
    private Integer carOdoReading;
    private String carLastServiceDate;
    private String carAvatar;
    private Integer carDefault;
    private Integer userCarModelId;

    private Integer device;
    private Integer productId;

    /**
     * @return The id
     */
    public int getId() {
        // Unboxes id, so if setId was never called the field is null and this line throws
        // NullPointerException.
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(int id) {
        // The int is autoboxed, so after any setter call the matching getter can no longer hit a
        // null.
        this.id = id;
    }

    /**
     * @return The carName
     */
    public String getCarName() {
        return carName;
    }

    /**
     * @param carName The car_name
     */
    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * @return The carModelName
     */
    public String getCarModelName() {
        return carModelName;
    }

    /**
     * @param carModelName The carModelName
     */
    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public int getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(int carModelId) {
        this.carModelId = carModelId;
    }

    /**
     * @return The carEd
     */
    public float getCarEd() {
        // The same unboxing rule applies here: an unset carEd throws instead of returning 0.
        return carEd;
    }

    /**
     * @param carEd The carEd
     */
    public void setCarEd(float carEd) {
        this.carEd = carEd;
    }

    /**
     *
     * @return -
     * The car_max_rpm
     */
    public int getCarMaxRpm() {
        return carMaxRpm;
    }

    /**
     *
     * @param carMaxRpm
     * The car_max_rpm
     */
    public void setCarMaxRpm(int carMaxRpm) {
        this.carMaxRpm = carMaxRpm;
    }

    /**
     *
     * @return -
     * The car_max_power
     */
    public double getCarMaxPower() {
        return carMaxPower;
    }

    /**
     *
     * @param carMaxPower
     * The car_max_power
     */
    public void setCarMaxPower(double carMaxPower) {
        this.carMaxPower = carMaxPower;
    }

    /**
     *
     * @return -
     * The car_max_mileage
     */
    public double getCarMaxMileage() {
        return carMaxMileage;
    }

    /**
     *
     * @param carMaxMileage
     * The car_max_mileage
     */
    public void setCarMaxMileage(double carMaxMileage) {
        this.carMaxMileage = carMaxMileage;
    }

    /**
     *
     * @return
     * The carFuelType
     */
    public int getCarFuelType() {
        return carFuelType;
    }

    /**
     *
     * @param carFuelType
     * The carFuelType
     */
    public void setCarFuelType(int carFuelType) {
        this.carFuelType = carFuelType;
    }

    public String getCarFuel() {
        return carFuel;
    }

    public void setCarFuel(String carFuel) {
        this.carFuel = carFuel;
    }

    /**
     * @return The carLicense
     */
    public String getCarLicense() {
        return carLicense;
    }

    /**
     * @param carLicense The car_license
     */
    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    /**
     * @return The carInsuranceDate
     */
    public String getCarInsuranceDate() {
        return carInsuranceDate;
    }

    /**
     * @param carInsuranceDate The car_insurance_date
     */
    public void setCarInsuranceDate(String carInsuranceDate) {
        this.carInsuranceDate = carInsuranceDate;
    }

    /**
     * @return The carAgeYears
     */
    public int getCarAgeYears() {
        // Years and months are stored separately, and nothing here carries months over into years,
        // so 14 months stays 14.
        return carAgeYears;
    }

    /**
     * @param carAgeYears The car_age_years
     */
    public void setCarAgeYears(int carAgeYears) {
        this.carAgeYears = carAgeYears;
    }

    /**
     * @return The carAgeMonths
     */
    public int getCarAgeMonths() {
        return carAgeMonths;
    }

    /**
     * @param carAgeMonths The car_age_months
     */
    public void setCarAgeMonths(int carAgeMonths) {
        this.carAgeMonths = carAgeMonths;
    }

    /**
     * @return The carOdoReading
     */
    public int getCarOdoReading() {
        return carOdoReading;
    }

    /**
     * @param carOdoReading The car_odo_reading
     */
    public void setCarOdoReading(int carOdoReading) {
        this.carOdoReading = carOdoReading;
    }

    /**
     * @return The carLastServiceDate
     */
    public String getCarLastServiceDate() {
        return carLastServiceDate;
    }

    /**
     * @param carLastServiceDate The car_last_service_date
     */
    public void setCarLastServiceDate(String carLastServiceDate) {
        this.carLastServiceDate = carLastServiceDate;
    }

    /**
     * @return The carAvatar
     */
    public String getCarAvatar() {
        return carAvatar;
    }

    /**
     * @param carAvatar The car_avatar
     */
    public void setCarAvatar(String carAvatar) {
        this.carAvatar = carAvatar;
    }

    /**
     * carDefault is read as an int, and the class puts no limit on which values it holds.
     */
    public int getCarDefault() {
        return carDefault;
    }

    public void setCarDefault(int carDefault) {
        this.carDefault = carDefault;
    }

    /**
     * userCarModelId is kept apart from carModelId, so setting one leaves the other null until it
     * is set too.
     */
    public int getUserCarModelId() {
        return userCarModelId;
    }

    public void setUserCarModelId(int userCarModelId) {
        this.userCarModelId = userCarModelId;
    }

    public int getDevice() {
        // Unlike productId, device unboxes here, so a profile without a device value fails on
        // read.
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    /**
     * Returns the boxed value, so null comes back unchanged when no product id was set.
     */
    public Integer getProductId() {
        return productId;
    }

    /**
     * Accepts null, making this the only numeric setter here that can clear its field.
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

}

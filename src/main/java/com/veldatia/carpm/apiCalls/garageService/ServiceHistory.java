/*
 * Gson-mapped service history record holding several values: total distance, the car's age as
 * years and months, the car model id, and the last service date. That date is split into year,
 * month and day strings under keys ending in (1i), (2i) and (3i). The number fields are boxed
 * Integers and stay null until set. Gson's default settings omit null fields, so an unset value is
 * left out rather than sent as zero.
 */
package com.veldatia.carpm.apiCalls.garageService;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceHistory {
    @SerializedName("total_distance")
    @Expose
    private Integer totalDistance;
    @SerializedName("car_age_year")
    @Expose
    private Integer carAgeYear;
    /**
     * Months are kept apart from years, so a car aged 2 years 5 months is set as carAgeYear 2 and
     * carAgeMonth 5; nothing here keeps the month below 12.
     */
    @SerializedName("car_age_month")
    @Expose
    private Integer carAgeMonth;
    /**
     * The three date parts are independent Strings; nothing here checks that together they form a
     * real date.
     */
    @SerializedName("last_service_date(3i)")
    @Expose
    private String lastServiceDay;
    @SerializedName("last_service_date(2i)")
    @Expose
    private String lastServiceMonth;
    @SerializedName("last_service_date(1i)")
    @Expose
    private String lastServiceYear;
    @SerializedName("user_car_model_id")
    @Expose
    private Integer userCarModelId;

    public Integer getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(Integer totalDistance) {
        this.totalDistance = totalDistance;
    }

    public Integer getCarAgeYear() {
        return carAgeYear;
    }

    public void setCarAgeYear(Integer carAgeYear) {
        this.carAgeYear = carAgeYear;
    }

    public Integer getCarAgeMonth() {
        return carAgeMonth;
    }

    public void setCarAgeMonth(Integer carAgeMonth) {
        this.carAgeMonth = carAgeMonth;
    }

    public String getLastServiceDay() {
        return lastServiceDay;
    }

    public void setLastServiceDay(String lastServiceDay) {
        this.lastServiceDay = lastServiceDay;
    }

    public String getLastServiceMonth() {
        return lastServiceMonth;
    }

    public void setLastServiceMonth(String lastServiceMonth) {
        this.lastServiceMonth = lastServiceMonth;
    }

    public String getLastServiceYear() {
        return lastServiceYear;
    }

    public void setLastServiceYear(String lastServiceYear) {
        this.lastServiceYear = lastServiceYear;
    }

    public Integer getUserCarModelId() {
        return userCarModelId;
    }

    public void setUserCarModelId(Integer userCarModelId) {
        this.userCarModelId = userCarModelId;
    }
}

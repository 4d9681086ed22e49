/*
 * Gson-mapped holder for an insurance record: the car model id plus the last insurance date split
 * into year, month and day strings under keys ending in (1i), (2i) and (3i). @SerializedName fixes
 * each JSON key. @Expose lets a Gson built to require that annotation include the field.
 */
package com.veldatia.carpm.apiCalls.garageInsurance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Insurance {
    /**
     * The day part is kept as a String, so nothing here checks its range, and a value such as "07"
     * is sent exactly as set.
     */
    @SerializedName("last_insurance_date(3i)")
    @Expose
    private String lastInsuranceDay;
    @SerializedName("user_car_model_id")
    @Expose
    private Integer userCarModelId;
    @SerializedName("last_insurance_date(2i)")
    @Expose
    private String lastInsuranceMonth;
    @SerializedName("last_insurance_date(1i)")
    @Expose
    private String lastInsuranceYear;

    public String getLastInsuranceDay() {
        return lastInsuranceDay;
    }

    public void setLastInsuranceDay(String lastInsuranceDay) {
        this.lastInsuranceDay = lastInsuranceDay;
    }

    public String getLastInsuranceMonth() {
        return lastInsuranceMonth;
    }

    public void setLastInsuranceMonth(String lastInsuranceMonth) {
        this.lastInsuranceMonth = lastInsuranceMonth;
    }

    public String getLastInsuranceYear() {
        return lastInsuranceYear;
    }

    public void setLastInsuranceYear(String lastInsuranceYear) {
        this.lastInsuranceYear = lastInsuranceYear;
    }

    public Integer getUserCarModelId() {
        return userCarModelId;
    }

    public void setUserCarModelId(Integer userCarModelId) {
        this.userCarModelId = userCarModelId;
    }
}

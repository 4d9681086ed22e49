package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "car" object of a car model: the car line, its maker and its picture.
 */
public class Car {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("car_company_id")
    @Expose
    private Integer carCompanyId;
    @SerializedName("avatar")
    @Expose
    private String avatar;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getCarCompanyId() {
        return carCompanyId;
    }

    public String getAvatar() {
        return avatar;
    }
}

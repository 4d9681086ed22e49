/*
 * Gson model of one car maker, an id and a name, read from car_companies.json and exposed only
 * through getters.
 */
package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One car maker, an item of car_companies.json.
 */
public class CarCompanies {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

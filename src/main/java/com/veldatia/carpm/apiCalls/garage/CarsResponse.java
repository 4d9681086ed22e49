/*
 * Gson wrapper for the cars array of a reply, starting as an empty list when the key is absent.
 */
package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CarsResponse {

    @SerializedName("cars")
    @Expose
    private List<Car> cars = new ArrayList<>();

    public List<Car> getCars() {
        return cars;
    }
}

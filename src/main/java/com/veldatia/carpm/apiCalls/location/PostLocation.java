/*
 * Body for postSmartLocations: the LocationContract list goes under the singular key
 * smart_location, while the GET reply uses smart_locations.
 */
package com.veldatia.carpm.apiCalls.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.LocationContract;

import java.util.List;

public class PostLocation {
    /**
     * Null until set; the setter stores the caller's list reference as given.
     */
    @SerializedName("smart_location")
    @Expose
    private List<LocationContract> locationContractList;

    public List<LocationContract> getLocationContractList() {
        return locationContractList;
    }

    public void setLocationContractList(List<LocationContract> locationContractList) {
        this.locationContractList = locationContractList;
    }
}

/*
 * Wraps a list of IotaReadingsContract entries under the single JSON key mode_nine, forming the
 * body that IotaReadingService posts.
 */
package com.veldatia.carpm.apiCalls.iotaReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.IotaReadingsContract;

import java.util.List;

public class PostIotaReadings {
    /**
     * Null until set; the setter stores the caller's list reference as given.
     */
    @SerializedName("mode_nine")
    @Expose
    private List<IotaReadingsContract> iotaReadingsContracts;

    public List<IotaReadingsContract> getIotaReadingsContracts() {
        return iotaReadingsContracts;
    }

    public void setIotaReadingsContracts(List<IotaReadingsContract> iotaReadingsContracts) {
        this.iotaReadingsContracts = iotaReadingsContracts;
    }
}

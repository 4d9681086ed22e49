/*
 * Wraps a list of KappaReadingsContract entries under the single JSON key mode_ten, forming the
 * body that KappaReadingService posts.
 */
package com.veldatia.carpm.apiCalls.kappaReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.KappaReadingsContract;

import java.util.List;

public class PostKappaReadings {
    /**
     * Null until set; the setter stores the caller's list reference as given.
     */
    @SerializedName("mode_ten")
    @Expose
    private List<KappaReadingsContract> kappaReadingsContracts;

    public List<KappaReadingsContract> getKappaReadingsContracts() {
        return kappaReadingsContracts;
    }

    public void setKappaReadingsContracts(List<KappaReadingsContract> kappaReadingsContracts) {
        this.kappaReadingsContracts = kappaReadingsContracts;
    }
}

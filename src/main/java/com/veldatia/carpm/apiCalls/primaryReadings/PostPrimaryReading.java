package com.veldatia.carpm.apiCalls.primaryReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.PrimaryReadingsContract;

import java.util.List;

/**
 * The last parameter in @POST annotation for endpoint to which the primary reading is send
 */
public class PostPrimaryReading {
    /**
     * The list goes out under this single key. A null list is left out of the JSON by default
     * Gson.
     */
    @SerializedName("api_v1_reading")
    @Expose
    private List<PrimaryReadingsContract> primaryReadingsContracts;

    public List<PrimaryReadingsContract> getPrimaryReadingsContracts() {
        return primaryReadingsContracts;
    }

    public void setPrimaryReadingsContracts(List<PrimaryReadingsContract> primaryReadingsContracts) {
        this.primaryReadingsContracts = primaryReadingsContracts;
    }
}

/*
 * Wraps ZetaReadingsContract records so that Gson writes them as one JSON array under a single
 * key, forming a request body.
 */
package com.veldatia.carpm.apiCalls.zetaReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.ZetaReadingsContract;

import java.util.List;

public class PostZetaReading {

    @SerializedName("api_v1_car_datum")
    @Expose
    private List<ZetaReadingsContract> zetaReadingsContracts;


    public List<ZetaReadingsContract> getZetaReadingsContracts() {
        return zetaReadingsContracts;
    }

    public void setZetaReadingsContracts(List<ZetaReadingsContract> contractList) {
        // Keeps the caller's list itself, so edits to that list made before sending still show up.
        zetaReadingsContracts = contractList;
    }

}

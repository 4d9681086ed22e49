/*
 * Wraps a list of alpha reading contracts so that Gson writes it as a JSON object under the key
 * mode_one. This is the body that AlphaReadingService posts, and the list stays null until it is
 * set.
 */
package com.veldatia.carpm.apiCalls.alphaReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.AlphaReadingsContract;

import java.util.List;

public class PostAlphaReadings {

    @SerializedName("mode_one")
    @Expose
    private List<AlphaReadingsContract> alphaReadingsContracts;

    public List<AlphaReadingsContract> getAlphaReadingsContracts() {
        return alphaReadingsContracts;
    }

    public void setAlphaReadingsContracts(List<AlphaReadingsContract> alphaReadingsContracts) {
        this.alphaReadingsContracts = alphaReadingsContracts;
    }

}

/*
 * Wraps a list of beta reading contracts so that Gson writes it under the key mode_two, the body
 * BetaReadingService posts. The list is null until it is set.
 */
package com.veldatia.carpm.apiCalls.betaReadings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.BetaReadingsContract;

import java.util.List;

public class PostBetaReadings {

    @SerializedName("mode_two")
    @Expose
    private List<BetaReadingsContract> betaReadingsContracts;

    public List<BetaReadingsContract> getBetaReadingsContracts() {
        return betaReadingsContracts;
    }

    public void setBetaReadingsContracts(List<BetaReadingsContract> betaReadingsContracts) {
        this.betaReadingsContracts = betaReadingsContracts;
    }

}

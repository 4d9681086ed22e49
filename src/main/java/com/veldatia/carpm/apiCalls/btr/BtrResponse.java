/*
 * Gson target for the best trips record reply: the object under best_trips_record becomes a
 * BtrContract, which stays null when that key is missing.
 */
package com.veldatia.carpm.apiCalls.btr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.veldatia.carpm.dataContracts.BtrContract;

public class BtrResponse {

    @SerializedName("best_trips_record")
    @Expose
    private BtrContract btrContract;

    public BtrContract getBtrContract() {
        return btrContract;
    }

    public void setBtrContract(BtrContract btrContract) {
        this.btrContract = btrContract;
    }

}

/*
 * Gson target for the show_dtcs reply, a list of ShowDtc entries that stays null when the key is
 * missing.
 */
package com.veldatia.carpm.apiCalls.fault;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaultResponse {

    @SerializedName("show_dtcs")
    @Expose
    private List<ShowDtc> showDtcs;

    public List<ShowDtc> getShowDtcs() {
        return showDtcs;
    }

    public void setShowDtcs(List<ShowDtc> showDtcs) {
        this.showDtcs = showDtcs;
    }

}

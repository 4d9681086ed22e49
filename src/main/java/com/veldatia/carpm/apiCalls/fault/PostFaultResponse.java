package com.veldatia.carpm.apiCalls.fault;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's id of a posted fault code, later used as its backend id.
 */
public class PostFaultResponse {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
}

/*
 * Gson model for the server's answer about one diagnostic trouble code: the code itself, its short
 * meaning and a longer description, each read-only after parsing.
 */
package com.veldatia.carpm.apiCalls.fault;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The meaning and description of one requested trouble code.
 */
public class ShowDtc {

    @SerializedName("dtc")
    @Expose
    private String dtc;
    @SerializedName("meaning")
    @Expose
    private String meaning;
    @SerializedName("description")
    @Expose
    private String description;

    public String getDtc() {
        return dtc;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getDescription() {
        return description;
    }
}

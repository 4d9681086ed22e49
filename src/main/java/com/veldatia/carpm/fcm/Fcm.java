/*
 * Write-only Gson body: callers fill it through setters and Gson turns it into JSON, so no getters
 * exist. Each field carries @Expose, so it is written even when Gson keeps only exposed fields,
 * and a field left unset stays null and is left out by Gson's default settings.
 */
package com.veldatia.carpm.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The device's push token and what identifies the device, sent under "gcm".
 */
public class Fcm {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("device")
    @Expose
    private Integer device;
    @SerializedName("version")
    @Expose
    private Integer version;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    @SerializedName("identifier")
    @Expose
    private String identifier;
    @SerializedName("phone_name")
    @Expose
    private String phoneName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }
}

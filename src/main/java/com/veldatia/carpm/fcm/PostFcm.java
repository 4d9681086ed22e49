/*
 * Request body for FcmService.postToken; Gson writes the wrapped Fcm under the JSON key "gcm".
 */
package com.veldatia.carpm.fcm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostFcm {
    @SerializedName("gcm")
    @Expose
    private Fcm fcm;

    public Fcm getFcm() {
        return fcm;
    }

    public void setFcm(Fcm fcm) {
        this.fcm = fcm;
    }
}

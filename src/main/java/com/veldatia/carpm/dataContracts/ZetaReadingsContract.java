/*
 * Carries one generic reading as a pid and value pair of strings, with its creation time, device
 * and product ids, mapped to JSON keys by Gson. Unlike the other two contracts, here sync has
 * @Expose and a key.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZetaReadingsContract {

    /**
     * Written as "client_car_datum_id"; the getter name zetaId does not appear in the JSON.
     */
    @SerializedName("client_car_datum_id")
    @Expose
    private Integer zetaId;
    @SerializedName("pid")
    @Expose
    private String pid;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("client_created_at")
    @Expose
    private String clientCreatedAt;
    @SerializedName("device")
    @Expose
    private Integer device;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    /**
     * Exposed, so a default Gson writes a non-null value here as "sync", and a null leaves the key
     * out.
     */
    @SerializedName("sync")
    @Expose
    private Integer sync;

    public Integer getZetaId() {
        return zetaId;
    }

    public void setZetaId(Integer zetaId) {
        this.zetaId = zetaId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getClientCreatedAt() {
        return clientCreatedAt;
    }

    public void setClientCreatedAt(String clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }

    public Integer getDevice() {
        return device;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getSync() {
        return sync;
    }

    public void setSync(Integer sync) {
        this.sync = sync;
    }
}

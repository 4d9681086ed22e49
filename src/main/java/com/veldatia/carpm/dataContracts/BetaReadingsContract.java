package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same shape as AlphaReadingsContract except for the id key "beta_id". Boxed fields stay null when
 * their key is absent.
 */
public class BetaReadingsContract {

    @SerializedName("beta_id")
    @Expose
    private Integer betaId;
    @SerializedName("pid")
    @Expose
    private String pid;
    /**
     * The value is kept as a String, so numeric formatting is whatever the caller supplied.
     */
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
     * sync is annotated like the data fields and is written to JSON with them.
     */
    @SerializedName("sync")
    @Expose
    private Integer sync;

    /**
     * @return The betaId
     */
    public Integer getBetaId() {
        return betaId;
    }

    /**
     * @param betaId The beta_id
     */
    public void setBetaId(Integer betaId) {
        this.betaId = betaId;
    }

    /**
     * @return The pid
     */
    public String getPid() {
        return pid;
    }

    /**
     * @param pid The pid
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * @return The value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return The clientCreatedAt
     */
    public String getClientCreatedAt() {
        return clientCreatedAt;
    }

    /**
     * @param clientCreatedAt The client_created_at
     */
    public void setClientCreatedAt(String clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }

    /**
     * @return The device
     */
    public Integer getDevice() {
        return device;
    }

    /**
     * @param device The device
     */
    public void setDevice(Integer device) {
        this.device = device;
    }

    /**
     * @return The productId
     */
    public Integer getProductId() {
        return productId;
    }

    /**
     * @param productId The product_id
     */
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

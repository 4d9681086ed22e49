package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON form of one alpha reading. Every field is boxed, so a key missing from parsed JSON leaves
 * that field null rather than zero.
 */
public class AlphaReadingsContract {

    @SerializedName("alpha_id")
    @Expose
    private Integer alphaId;
    @SerializedName("pid")
    @Expose
    private String pid;
    /**
     * The reading value is carried as text. Nothing here parses it or checks its range.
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
    @SerializedName("sync")
    @Expose
    private Integer sync;

    /**
     * @return The alphaId
     */
    public Integer getAlphaId() {
        return alphaId;
    }

    /**
     * @param alphaId The alpha_id
     */
    public void setAlphaId(Integer alphaId) {
        this.alphaId = alphaId;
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

/*
 * Gson-mapped record of one reading, with each field under its own JSON key: an id, a pid string,
 * a value kept as text, a client-side creation timestamp kept as text, and device, product and
 * sync numbers. All fields are boxed, so absent keys stay null.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IotaReadingsContract {

    /**
     * The id goes out under "iota_id". Renaming the Java field does not change the JSON key, but
     * editing this annotation does.
     */
    @SerializedName("iota_id")
    @Expose
    private Integer iotaId;

    @SerializedName("pid")
    @Expose
    private String pid;
    /**
     * value is a String, so numeric readings travel as JSON strings rather than numbers.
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
     * sync is annotated like the other fields, so it is written into the JSON along with the
     * reading.
     */
    @SerializedName("sync")
    @Expose
    private Integer sync;

    public Integer getIotaId() {
        return iotaId;
    }

    public void setIotaId(Integer iotaId) {
        this.iotaId = iotaId;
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

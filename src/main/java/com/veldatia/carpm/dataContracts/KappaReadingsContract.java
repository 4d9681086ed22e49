/*
 * Holds the same shape as the iota record: a Gson-mapped reading with an id under "kappa_id", a
 * pid, a text value, a text client timestamp, and device, product and sync numbers. Each field is
 * boxed and stays null when its key is missing. The getters and setters only read and write the
 * fields.
 */
package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KappaReadingsContract {

    /**
     * Gson reads and writes the id under "kappa_id", so incoming JSON that has only a plain "id"
     * key leaves this field null.
     */
    @SerializedName("kappa_id")
    @Expose
    private Integer kappaId;
    @SerializedName("pid")
    @Expose
    private String pid;
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * The timestamp is plain text. No format is checked or parsed here, so any string is accepted.
     */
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
     * sync is exposed too, so it is both read from and written to JSON.
     */
    @SerializedName("sync")
    @Expose
    private Integer sync;

    /**
     *
     * @return
     * The kappaId
     */
    public Integer getKappaId() {
        return kappaId;
    }

    /**
     *
     * @param kappaId
     * The kappa_id
     */
    public void setKappaId(Integer kappaId) {
        this.kappaId = kappaId;
    }

    /**
     *
     * @return
     * The pid
     */
    public String getPid() {
        return pid;
    }

    /**
     *
     * @param pid
     * The pid
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     *
     * @return
     * The value
     */
    public String getValue() {
        return value;
    }

    /**
     *
     * @param value
     * The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     *
     * @return
     * The clientCreatedAt
     */
    public String getClientCreatedAt() {
        return clientCreatedAt;
    }

    /**
     *
     * @param clientCreatedAt
     * The client_created_at
     */
    public void setClientCreatedAt(String clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }

    /**
     *
     * @return
     * The device
     */
    public Integer getDevice() {
        return device;
    }

    /**
     *
     * @param device
     * The device
     */
    public void setDevice(Integer device) {
        this.device = device;
    }

    /**
     *
     * @return
     * The productId
     */
    public Integer getProductId() {
        return productId;
    }

    /**
     *
     * @param productId
     * The product_id
     */
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getSync() {
        return sync;
    }

    public void setSync(Integer sync) {
        // Accepts null, which under Gson's default settings drops the key from the output.
        this.sync = sync;
    }
}

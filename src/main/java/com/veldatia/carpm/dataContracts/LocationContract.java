package com.veldatia.carpm.dataContracts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One location sample. Every field is boxed, so a missing key leaves null rather than 0.0.
 */
public class LocationContract {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The Java name differs from the key: this field is read and written as "client_created_at",
     * like the readings contracts.
     */
    @SerializedName("client_created_at")
    @Expose
    private String locationCreatedAt;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("altitude")
    @Expose
    private Double altitude;
    /**
     * gpsSpeed is Float while the coordinates and altitude are Double, so JSON numbers for speed
     * are narrowed to float precision on parse.
     */
    @SerializedName("gps_speed")
    @Expose
    private Float gpsSpeed;
    @SerializedName("device")
    @Expose
    private Integer device;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    private Integer sync;

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The locationCreatedAt
     */
    public String getLocationCreatedAt() {
        return locationCreatedAt;
    }

    /**
     * @param locationCreatedAt The client_created_at
     */
    public void setLocationCreatedAt(String locationCreatedAt) {
        this.locationCreatedAt = locationCreatedAt;
    }

    /**
     * @return The latitude
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * @param latitude The latitude
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * @return The longitude
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * @param longitude The longitude
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return The altitude
     */
    public Double getAltitude() {
        return altitude;
    }

    /**
     * @param altitude The altitude
     */
    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    /**
     * @return The gpsSpeed
     */
    public Float getGpsSpeed() {
        return gpsSpeed;
    }

    /**
     * @param gpsSpeed The gps_speed
     */
    public void setGpsSpeed(Float gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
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

    /**
     * @return The sync
     */
    public Integer getSync() {
        return sync;
    }

    /**
     * @param sync The sync
     */
    public void setSync(Integer sync) {
        this.sync = sync;
    }
}

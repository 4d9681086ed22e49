/*
 * Gson model of one located point: position, altitude, GPS speed, a client-side location id with
 * its creation time string, and device and product ids. Every field is a boxed type, so a key
 * absent from the JSON leaves null, and with Gson's default settings null fields are left out when
 * written.
 */
package com.veldatia.carpm.apiCalls.trip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Smart location data is a part of StartLocation and EndLocation data objects.
 */
public class SmartLocation {
    /**
     * The id key and client_location_id are two separate values; nothing here links them.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Coordinates and altitude are Double, so about 15 significant digits survive, e.g. a latitude
     * of 52.2296756 round-trips unchanged.
     */
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("client_location_id")
    @Expose
    private Integer clientLocationId;
    /**
     * Kept as the raw string; no format is enforced.
     */
    @SerializedName("client_created_at")
    @Expose
    private String clientCreatedAt;
    @SerializedName("altitude")
    @Expose
    private Double altitude;
    /**
     * gpsSpeed is only a Float, holding about 7 significant digits, so 12.3456789 is kept as about
     * 12.345679.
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getClientLocationId() {
        return clientLocationId;
    }

    public void setClientLocationId(Integer clientLocationId) {
        this.clientLocationId = clientLocationId;
    }

    public String getClientCreatedAt() {
        return clientCreatedAt;
    }

    public void setClientCreatedAt(String clientCreatedAt) {
        this.clientCreatedAt = clientCreatedAt;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Float getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(Float gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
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
}

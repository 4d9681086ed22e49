/*
 * One location point from the server: id, longitude, latitude, altitude, GPS speed, a device
 * number and the client-side creation time. Each field binds to a snake_case key of the same
 * meaning. All fields are boxed, so keys absent from the reply stay null.
 */
package com.veldatia.carpm.apiCalls.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmartLocation {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    /**
     * Kept as an unparsed String, so callers convert it themselves, and a bad format surfaces only
     * at that point.
     */
    @SerializedName("client_created_at")
    @Expose
    private String clientCreatedAt;
    @SerializedName("altitude")
    @Expose
    private Double altitude;
    @SerializedName("gps_speed")
    @Expose
    private Double gpsSpeed;
    /**
     * Declared as Integer, so a non-integral JSON value here makes Gson fail the whole parse.
     */
    @SerializedName("device")
    @Expose
    private Integer device;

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

    public Double getGpsSpeed() {
        return gpsSpeed;
    }

    public void setGpsSpeed(Double gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    public Integer getDevice() {
        return device;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }
}

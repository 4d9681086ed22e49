/*
 * Plain holder of one paired adapter: its name and address, a car string, a garage id and a
 * primary flag, all set and read through accessors. Every field is an Integer or a String, both
 * serializable, so the whole object can be written into an intent and read back. Unset fields read
 * as null.
 */
package com.veldatia.carpm.dataContracts;

import java.io.Serializable;

/**
 * One paired OBD adapter, as stored in ObdDeviceRecords. Serializable, as it travels as an
 * intent extra.
 */
public class ObdDeviceContract implements Serializable {

    private Integer id;
    private String deviceName;
    private String deviceAddress;
    private String car;
    private Integer garageId;
    private Integer primary;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public Integer getGarageId() {
        return garageId;
    }

    public void setGarageId(Integer garageId) {
        this.garageId = garageId;
    }

    public Integer getPrimary() {
        return primary;
    }

    public void setPrimary(Integer primary) {
        this.primary = primary;
    }
}

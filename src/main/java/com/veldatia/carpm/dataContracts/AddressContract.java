/*
 * Plain holder of one address row, moved between the records code and the screens through getters
 * and setters; every field is boxed or a string, so an unset value reads as null and must be
 * checked before unboxing.
 */
package com.veldatia.carpm.dataContracts;

/**
 * A start or end address of one trip, as stored in AddressRecords.
 */
public class AddressContract {

    private Integer id;
    private String name;
    private Integer tripId;
    private Integer startOrEnd;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTripId() {
        return tripId;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    public Integer getStartOrEnd() {
        return startOrEnd;
    }

    public void setStartOrEnd(Integer startOrEnd) {
        this.startOrEnd = startOrEnd;
    }
}

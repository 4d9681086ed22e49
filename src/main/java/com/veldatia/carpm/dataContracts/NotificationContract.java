/*
 * Plain holder of one notification row with a numeric type, name, meaning, description, creation
 * time and garage id, filled through setters and read through getters. createdAt is held as a
 * string, so any date parsing or ordering by time is left to the caller. Every field is boxed or a
 * string, so anything left unset reads as null.
 */
package com.veldatia.carpm.dataContracts;

/**
 * One notification of the misc tab, as stored in NotificationRecords.
 */
public class NotificationContract {

    private Integer id;
    private Integer type;
    private String name;
    private String meaning;
    private String description;
    private String createdAt;
    private Integer garageId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getGarageId() {
        return garageId;
    }

    public void setGarageId(Integer garageId) {
        this.garageId = garageId;
    }
}

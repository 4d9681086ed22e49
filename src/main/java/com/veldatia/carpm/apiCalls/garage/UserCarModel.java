/*
 * Gson model of one car in a user's garage, found in GarageResponse lists and wrapped by
 * UserCarModelResponse for create and update. It names the model twice: once as a bare carModelId
 * and once as a nested CarModel. It also carries product, licence plate and device fields. Every
 * field is a boxed type, so any of them can be null when the JSON omits it.
 */
package com.veldatia.carpm.apiCalls.garage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCarModel {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Plain id of the chosen model. The nested carModel below holds the full record, and this
     * class does nothing to keep the two in step.
     */
    @SerializedName("car_model_id")
    @Expose
    private Integer carModelId;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("car_model")
    @Expose
    private CarModel carModel;
    @SerializedName("product_id")
    @Expose
    private Integer productId;
    /**
     * The Java name differs from the JSON key, because Gson reads and writes this field as
     * license_plate.
     */
    @SerializedName("license_plate")
    @Expose
    private String carLicense;
    /**
     * Held as a number, as the device key carries it in the JSON.
     */
    @SerializedName("device")
    @Expose
    private Integer device;

    /**
     * @return
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The carModelId
     */
    public Integer getCarModelId() {
        return carModelId;
    }

    /**
     *
     * @param carModelId
     * The car_model_id
     */
    public void setCarModelId(Integer carModelId) {
        this.carModelId = carModelId;
    }

    /**
     *
     * @return
     * The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     *
     * @return
     * The carModel
     */
    public CarModel getCarModel() {
        return carModel;
    }

    /**
     *
     * @param carModel
     * The car_model
     */
    public void setCarModel(CarModel carModel) {
        this.carModel = carModel;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public Integer getDevice() {
        return device;
    }

    public void setDevice(Integer device) {
        this.device = device;
    }

}

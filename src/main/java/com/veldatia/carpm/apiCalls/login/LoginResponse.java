package com.veldatia.carpm.apiCalls.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as SessionManager.createLoginSession takes it. id and product_id are
 * unboxed there, so the server must send both.
 */
public class LoginResponse {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("authentication_token")
    @Expose
    private String authenticationToken;
    @SerializedName("product_id")
    @Expose
    private Integer productId;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public Integer getProductId() {
        return productId;
    }
}

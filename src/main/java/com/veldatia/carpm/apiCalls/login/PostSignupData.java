/*
 * Built with setters before Gson writes it; a field left unset stays null and is omitted from the
 * JSON by Gson's default settings.
 */
package com.veldatia.carpm.apiCalls.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sign-up body: the new user's name and email under "customer".
 */
public class PostSignupData {

    @SerializedName("customer")
    @Expose
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Static nested, so it can be created and filled without a PostSignupData and then passed to
     * setCustomer.
     */
    public static class Customer {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("email")
        @Expose
        private String email;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}

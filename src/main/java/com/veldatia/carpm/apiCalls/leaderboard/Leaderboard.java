/*
 * One leaderboard entry read from JSON: user id, name, ranking and the values cds, ctt and
 * numerator. Every key matches its field name except user_id. Each field is boxed, so a key
 * missing from the reply leaves that field null, and unboxing it would throw.
 */
package com.veldatia.carpm.apiCalls.leaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Leaderboard {
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * cds and numerator are Double while ctt and ranking are Integer, so a fractional ctt in the
     * JSON makes Gson's parse fail.
     */
    @SerializedName("cds")
    @Expose
    private Double cds;
    @SerializedName("ctt")
    @Expose
    private Integer ctt;
    @SerializedName("numerator")
    @Expose
    private Double numerator;
    @SerializedName("ranking")
    @Expose
    private Integer ranking;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getCds() {
        return cds;
    }

    public void setCds(Double cds) {
        this.cds = cds;
    }

    public Integer getCtt() {
        return ctt;
    }

    public void setCtt(Integer ctt) {
        this.ctt = ctt;
    }

    public Double getNumerator() {
        return numerator;
    }

    public void setNumerator(Double numerator) {
        this.numerator = numerator;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }
}

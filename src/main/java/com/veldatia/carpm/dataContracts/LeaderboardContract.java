/*
 * Plain holder that carries one ranked leaderboard row, with a user name, driving score, rank,
 * user id and its own id, between the records code and the screens. Every field is boxed or a
 * string, so any value never set reads as null and must be checked before unboxing.
 */
package com.veldatia.carpm.dataContracts;

/**
 * One leaderboard row, as stored in LeaderboardRecords.
 */
public class LeaderboardContract {

    private Integer id;
    private String userName;
    private Float drivingScore;
    private Integer rank;
    private Integer userId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Float getDrivingScore() {
        return drivingScore;
    }

    public void setDrivingScore(Float drivingScore) {
        this.drivingScore = drivingScore;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}

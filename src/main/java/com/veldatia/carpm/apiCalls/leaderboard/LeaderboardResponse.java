/*
 * Gson wrapper for the leaderboards array of a reply; the list starts empty, so a reply lacking
 * that key yields no rows.
 */
package com.veldatia.carpm.apiCalls.leaderboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardResponse {

    @SerializedName("leaderboards")
    @Expose
    private List<Leaderboard> leaderboards = new ArrayList<>();

    public List<Leaderboard> getLeaderboards() {
        return leaderboards;
    }
}

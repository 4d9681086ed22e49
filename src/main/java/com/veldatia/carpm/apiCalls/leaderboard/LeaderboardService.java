/*
 * Retrofit GET on leaderboards that sends limit as a query parameter and parses a
 * LeaderboardResponse.
 */
package com.veldatia.carpm.apiCalls.leaderboard;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LeaderboardService {
    @GET("leaderboards")
    Call<LeaderboardResponse> getLeaderboard(@Query("limit") Integer limit);
}

package com.RenteNor.RenteNorLLC.data;

import com.RenteNor.RenteNorLLC.data.models.StandingsJson;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit sends this as GET api/leagues.php?name=<name>, resolved against the client's base URL.
 */
public interface RetrofitStandingsService {

    /** Requests the standings table for the given name. */
    @GET("api/leagues.php")
    Call<StandingsJson> getStandings(@Query("name") String name);
}

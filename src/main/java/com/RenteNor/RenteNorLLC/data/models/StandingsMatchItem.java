/*
 * Holds one row of a standings table as strings, filled by Gson. Each whole key string, including
 * its spaces, must match a JSON key exactly. The getters return the values unchanged, and
 * StandingsAdapter shows all of them except rank.
 */
package com.RenteNor.RenteNorLLC.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StandingsMatchItem implements Serializable {

    @SerializedName("rank col_rank no q1")
    private String rank;
    @SerializedName("participant_name col_participant_name col_name")
    private String team;
    @SerializedName("matches_played col_matches_played")
    private String pl;
    @SerializedName("wins col_wins")
    private String w;
    @SerializedName("draws col_draws")
    private String d;
    @SerializedName("losses col_losses")
    private String l;
    @SerializedName("goals col_goals")
    private String score;
    /**
     * score and pts read two different keys, which differ only by the trailing 1.
     */
    @SerializedName("goals col_goals1")
    private String pts;

    public String getRank() {
        return rank;
    }

    public String getTeam() {
        return team;
    }

    public String getPl() {
        return pl;
    }

    public String getW() {
        return w;
    }

    public String getD() {
        return d;
    }

    public String getL() {
        return l;
    }

    public String getScore() {
        return score;
    }

    public String getPts() {
        return pts;
    }
}

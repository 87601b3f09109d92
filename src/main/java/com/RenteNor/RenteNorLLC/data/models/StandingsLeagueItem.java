/*
 * Holds one league from the standings JSON: Gson fills the name from liga_name and the table rows
 * from liga_table, and both are exposed through getters.
 */
package com.RenteNor.RenteNorLLC.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StandingsLeagueItem {

    @SerializedName("liga_name")
    String ligaName;
    @SerializedName("liga_table")
    List<StandingsMatchItem> standingsMatchItems;

    public List<StandingsMatchItem> getStandingsMatchItems() {
        return standingsMatchItems;
    }

    public String getLigaName() {
        return ligaName;
    }
}

package com.RenteNor.RenteNorLLC.data.models;

import java.io.Serializable;

public class StandingsJson implements Serializable{


    /*Key of this variable corresponds to the key of this variable in JSON.*/
    String table;

    /**
     * Returns null if deserialization never set the "table" key.
     */
    public String getTable() {
        return table;
    }

}

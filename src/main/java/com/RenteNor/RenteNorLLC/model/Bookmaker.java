/*
 * Holds one bookmaker's name together with either its coefficient strings or a live-watch flag,
 * and maps that name to outbound web links. The two constructors fill different fields: the
 * coefficient constructor leaves the watch flag false, so getWatchLink returns null for such
 * objects, while the watch constructor leaves the coefficients null. Both link methods switch on
 * the name alone, so callers must pass the exact lower-case keys used in the cases. Being
 * Serializable lets instances travel inside a serialized Match.
 */
package com.RenteNor.RenteNorLLC.model;

import java.io.Serializable;

public class Bookmaker implements Serializable{
    private String mName;
    /**
     * Stays null for objects built with the (name, boolean) constructor, so getKoefs then returns
     * null.
     */
    private String[] mKoefs = null;
    /**
     * Only the (name, boolean) constructor can set this; it gates every case of getWatchLink.
     */
    private boolean mIsWatchLive = false;

    public Bookmaker(String name, String[] koefs) {
        mName = name;
        mKoefs = koefs;
    }

    public Bookmaker(String name, boolean isWatchLive) {
        mName = name;
        mIsWatchLive = isWatchLive;
    }

    public String[] getKoefs() {
        return mKoefs;
    }

    public void setKoefs(String[] koefs) {
        mKoefs = koefs;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns null unless the watch flag is set and the name equals one of the cases; a listed
     * name built through the coefficient constructor still yields null.
     */
    public String getWatchLink() {
        String link = null;
        if (mIsWatchLive) {
            // Switching on a null String throws NullPointerException, so a watch-live object needs
            // a non-null name.
            switch (mName) {
                case "bet365":
                    link = "http://www.bet365.com/home/?affiliate=365_354112";
                    break;
                case "bwin":
                    link = "https://sports.bwin.com/en/live/live-betting?wm=3451902&zoneId=1105139";
                    break;
                case "sportsbet":
                    link = "http://record.sportsbetaffiliates.com.au/_C-AN8FTaldShJjIwNC_yVWNd7ZgqdRLk/1/live-betting";
                    break;
                case "unibet":
                    link = "http://adserving.unibet.com/redirect.aspx?pid=47045&bid=18637";
                    break;
                case "bfair":
                    link = "http://ads.betfair.com/redirect.aspx?pid=71361&bid=3848";
                    break;
                case "whill":
                    link = "http://ads2.williamhill.com/redirect.aspx?pid=63883238&bid=66906317&lpid=13510190";
                    break;
                case "pinnacle":
                    link = "http://affiliates.pinnaclesports.com/processing/clickthrgh.asp?btag=a_9913b_1";
                    break;
                case "bet_at_home":
                    link = "http://affiliates.bet-at-home.com/processing/clickthrgh.asp?btag=a_74581b_32480&aid=";
                    break;
                case "marathon":
                    link = "https://ua.1xbet.com/?btag=a_1841b_589c_&affid=1596&siteid=1841&adid=589&=";
                    break;
            }
        }
        return link;
    }

    /**
     * Unlike getWatchLink this ignores the watch flag; an unlisted name falls to the default and
     * yields null, and a null name throws NullPointerException in the switch.
     */
    public String getSiteLink() {
        String link;
        switch (mName) {
            case "bet365":
                link = "http://bet365.com";
                break;
            case "bwin":
                link = "http://bwin.com";
                break;
            case "sportsbet":
                link = "http://sportsbet.com.au";
                break;
            case "unibet":
                link = "https://www.unibet.com";
                break;
            case "bfair":
                link = "http://www.betfair.com";
                break;
            case "whill":
                link = "http://sports.williamhill.com";
                break;
            case "pinnacle":
                link = "http://affiliates.pinnaclesports.com/processing/clickthrgh.asp?btag=a_9913b_1";
                break;
            case "bet_at_home":
                link = "http://affiliates.bet-at-home.com/processing/clickthrgh.asp?btag=a_74581b_32480&aid=";
                break;
            case "marathon":
                link = "https://ua.1xbet.com/?btag=a_1841b_589c_&affid=1596&siteid=1841&adid=589&=";
                break;
            default:
                link = null;
                break;
        }
        return link;
    }
}

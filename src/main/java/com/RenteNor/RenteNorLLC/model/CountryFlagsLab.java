/*
 * Resolves a league name to a drawable path of the form "drawable/<name>" by matching it against
 * the field names of the generated R.drawable class through reflection. A lazily created singleton
 * caches the drawable names, but the static lookup helpers reflect over R.drawable again on every
 * call. getCountryPath is the public entry: it first tries a whole-name prefix match, then falls
 * back to ever shorter prefixes of the first word. It returns null for names starting with "Ice
 * Hockey" or when an exception escapes, and it can return "" when nothing matched.
 */
package com.RenteNor.RenteNorLLC.model;

import android.content.Context;

import com.RenteNor.RenteNorLLC.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CountryFlagsLab {
    /**
     * Created on the first get call and kept for the life of the process; creation is not
     * synchronized.
     */
    private static CountryFlagsLab sCountryFlagsLab = null;
    private ArrayList<String> mCountries;

    private CountryFlagsLab() {
        mCountries = new ArrayList<>();
        // Each drawable field name is added once; the contains check skips repeats at linear cost
        // per insert.
        Field[] fields = R.drawable.class.getFields();
        for (Field f : fields) {
            String countryField = f.getName();
            if (!mCountries.contains(countryField)) {
                mCountries.add(countryField);
            }
        }
    }

    /**
     * The Context argument is not used to build the instance.
     */
    public static CountryFlagsLab get(Context c) {
        if (sCountryFlagsLab == null) {
            sCountryFlagsLab = new CountryFlagsLab();
        }
        return sCountryFlagsLab;
    }

    /**
     * Any exception from the lookup is swallowed and null is returned, so callers must handle null
     * as well as "".
     */
    public String getCountryPath(String league) {
        String path = null;
        try {
            path = getSoccerCountryResourcePath(league);
        } catch (Exception e) {

        }
        return path;
    }

    // Matches a drawable whose name starts with the country name shortened by count characters (keeping at least 3)
    private static String getPath(int count, String country) {
        Field[] fields = R.drawable.class.getFields();
        for (Field f : fields) {
            String countryField = f.getName();
            // Clamps the prefix to at least three characters: for "england" (7 characters) and
            // count 6, count becomes 4 and the prefix is "eng". For a name shorter than three
            // characters count goes negative, substring throws, and the caller's catch ends the
            // search.
            if (country.length() - count < 3) {
                count = country.length() - 3;
            }
            // Returns the first drawable in the order getFields lists them, so when several names
            // share the prefix that order decides which flag wins.
            if (country.length() >= count && countryField.startsWith(country.substring(0, country.length() - count))) {
                return "drawable"+ "/" + countryField;
            }
        }
        return "";
    }

    /**
     * Strips every occurrence of replace from each drawable name and tests whether the country
     * starts with the result; with "_" a drawable "south_korea" becomes "southkorea" and matches
     * the joined name "southkorea".
     */
    private static String getPath(String country, String replace) {
        Field[] fields = R.drawable.class.getFields();
        for (Field f : fields) {
            String countryField = f.getName();
            if (country.startsWith(countryField.replace(replace, ""))) {
                return "drawable" + "/" + countryField;
            }
        }
        return "";
    }

    private static String getSoccerCountryResourcePath(String country) throws Exception {
        try {
            if (isCountryCollisions(country)) {
                return null;
            }
            // Two-word names are joined without a space and lower-cased ("South Korea" becomes
            // "southkorea"); names of one word, or of three or more words, use only the
            // lower-cased first word.
            String[] words = country.split(" ");
            String firstWord = words[0];
            String name = firstWord.toLowerCase();
            if (words.length == 2) {
                name = firstWord + country.split(" ")[1];
                name = name.toLowerCase();
            }
            String path =  getPath(name, "_");
            if (path.length() == 0){
                // fall back to ever shorter prefixes of the first word
                int i = 0;
                // Calls getPath with counts 0 through 6, each dropping one more trailing character
                // of the first word subject to the three-character floor. After the count-6
                // attempt it returns whatever was found, possibly "".
                while (path.equals("")) {
                    try {
                        path =  getPath(i++, firstWord.toLowerCase());
                        if (i > 6) {
                            return path;
                        }
                    } catch (Exception e) {
                        return path;
                    }
                }
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
           try {
               return null;
           } catch (Exception ex) {
               ex.printStackTrace();
           }
        }
        return null;
    }

    /**
     * Names starting with "Ice Hockey" get no flag at all.
     */
    private static boolean isCountryCollisions(String country) {
        return country.startsWith("Ice Hockey");
    }
}

/*
 * Downloads schedule and odds JSON over HTTP and parses it into Match and Bookmaker objects.
 * fetchMatches builds the schedule URL, reads the body through getUrl and getUrlBytes, and parses
 * the array under the first top-level key; fetchCurrentMatch reuses it to find one event id.
 * fetchBookmakers reads an event's odds and turns each plain bookmaker key into a Bookmaker with
 * colon-separated coefficients. Schedule failures surface as exceptions carrying localized
 * resource messages, while odds failures usually give an empty list.
 */
package com.RenteNor.RenteNorLLC.model;

import android.content.Context;
import android.util.Log;

import com.RenteNor.RenteNorLLC.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TvEventsFetchr {
    private static final String TAG = "TvEventsFetchr";

    /**
     * Reads the whole response body into memory in 1024-byte chunks, and the finally block
     * disconnects on success and failure alike. getInputStream runs before the status check, so
     * for status 400 and above HttpURLConnection throws its IOException there, and the plain
     * Exception covers only other codes.
     */
    byte[] getUrlBytes(String urlSpec) throws Exception {
        URL url = new URL(urlSpec);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception();
            }
            int bytesReaded = 0;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesReaded = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesReaded);
            }
            out.close();
            return out.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    String getUrl(String urlSpec) throws IOException, Exception {
        // Decodes the bytes with the platform default charset.
        return new String(getUrlBytes(urlSpec));
    }

    /**
     * Expects an object whose first listed key maps to the match array. Any failure is logged and
     * stops parsing, leaving the matches added so far in items.
     */
    void parseMatches(List<Match> items, String jsonString) {
        try {
            JSONObject mainJsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
            String sportTypeKey = mainJsonObject.names().get(0).toString();
            if (sportTypeKey != null) {
                JSONArray array = mainJsonObject.getJSONArray(sportTypeKey);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    items.add(new Match(jsonObject));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * A download failure becomes an Exception with the no-connection message; parse failures are
     * swallowed inside parseMatches, so they, like an empty array, end in the no-matches
     * exception.
     */
    public List<Match> fetchMatches(Context c, String date, String sportType) throws Exception {
        List<Match> matchItems = new ArrayList<>();

        try {
            String url = "http://sportdata.example/schedule.php?date=" + date +
                    "+06%3A52%3A41&site_url=livestream.example&dating=0&sport=" + sportType + "&league=0&mobile=Android";
            String jsonString = new TvEventsFetchr().getUrl(url);

            parseMatches(matchItems, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Failed to fetch items", e);
            throw new Exception(c.getResources().getString(R.string.no_internet_connection_error));
        }
        if (matchItems.size() == 0) {
            throw new Exception(c.getResources().getString(R.string.no_matches_error));
        }
        return matchItems;
    }

    /**
     * Reads only the first element of the array and skips keys ending in "_1_link", "_2_link" or
     * "_x_link" and the "event_id" key. Each other key with a non-empty value becomes a Bookmaker
     * whose coefficients are the value split on ':', so "1.5:3.2:6.0" gives three strings.
     */
    List<Bookmaker> parseBookmakers(String jsonString) throws JSONException{
        List<Bookmaker> bookmakers = new ArrayList<>();

        JSONArray jsonObjectArr = new JSONArray(jsonString);
        JSONObject jsonObject = new JSONObject(jsonObjectArr.get(0).toString());
        JSONArray jsonKeys = jsonObject.names();
        for (int i = 0; i < jsonKeys.length(); ++i) {
            String key = jsonKeys.get(i).toString();
            if (!key.endsWith("_1_link") && !key.endsWith("_2_link") && !key.endsWith("_x_link") && !key.equals("event_id")) {
                String bookmaker = key;
                String koefsStr = jsonObject.get(bookmaker).toString();
                if (koefsStr != null && !koefsStr.equals("")) {
                    String[] koefs = koefsStr.split(":");

                    // This key is renamed to the name used by Bookmaker's link switch.
                    if (bookmaker.equals("will")) {
                        bookmaker = "whill";
                    }
                    bookmakers.add(new Bookmaker(bookmaker, koefs));
                }
            }
        }
        return bookmakers;
    }

    /**
     * IO and JSON failures are logged and give an empty list; any other exception, such as the
     * non-200 one from getUrlBytes, is rethrown. The Context is not used.
     */
    public List<Bookmaker> fetchBookmakers(Context c, String eventId) throws Exception {

        try {
            String url = "http://sportdata.example/bet.php?event_id=" + eventId + "&mode=json";
            String jsonString = new TvEventsFetchr().getUrl(url);

            Log.i(TAG, "Fetched contents of URL: " + jsonString);
            return parseBookmakers(jsonString);

        } catch (IOException ioe) {
            Log.e(TAG, "Failed to fetch bookmakers", ioe);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            throw ex;
        }
        return new ArrayList<>();
    }

    /**
     * Downloads the whole schedule for the date and sport and returns the match whose event id
     * equals eventId, or null; exceptions from fetchMatches propagate unchanged.
     */
    public Match fetchCurrentMatch(Context c, String date, String sportType, String eventId) throws Exception {
        try {
            List<Match> matches = fetchMatches(c, date, sportType);
            for (Match m: matches) {
                if (m.getEventId().equals(eventId)) {
                    return m;
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
        return null;
    }
}

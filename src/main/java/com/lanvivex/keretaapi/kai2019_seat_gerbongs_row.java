/*
 * Wraps each string of a JSON array as a wagon-name row for the spinner adapter, keeping the array
 * order.
 */
package com.lanvivex.keretaapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class kai2019_seat_gerbongs_row {

   public String gerbong_name;

    public static ArrayList<kai2019_seat_gerbongs_row> gerbongsArray(JSONArray dataRows) {
        ArrayList<kai2019_seat_gerbongs_row> dataPoint = new ArrayList<>();
        try {
            for (int i = 0; i < dataRows.length(); i++) {
                kai2019_seat_gerbongs_row items = new kai2019_seat_gerbongs_row();
                items.gerbong_name = dataRows.getString(i);
                dataPoint.add(items);
            }
        } catch (JSONException e) {
            // On a read failure the rows collected so far are still returned.
            e.printStackTrace();
        }
        return dataPoint;
    }


}

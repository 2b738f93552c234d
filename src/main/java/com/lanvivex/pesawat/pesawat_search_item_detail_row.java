/*
 * Builds the flight segment models for the detail list from a JSON array string. Each array
 * element is one segment, and its flight number, airline code, times, cities, dates and duration
 * are copied as strings.
 */
package com.lanvivex.pesawat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pesawat_search_item_detail_row {
    public String flightNumber;
    public String flightIcon;
    public String airline;
    public String departTime;
    public String arriveTime;
    public String departCity;
    public String arriveCity;
    public String departDate;
    public String arriveDate;
    public String flightSegmentDuration;

    public static ArrayList<pesawat_search_item_detail_row> detailList(String json){
        ArrayList<pesawat_search_item_detail_row> segments = new ArrayList<>();
        try {
            JSONArray arrayObject = new JSONArray(json);
            for(int i=0;i<arrayObject.length();i++) {
                // Each element is read as a string and parsed again, so an element may be either a
                // nested JSON object or a string holding one.
                JSONObject objectTemp = new JSONObject(arrayObject.getString(i));
                pesawat_search_item_detail_row detailTemp = new pesawat_search_item_detail_row();
                // Every key is read with getString, so a missing key throws and ends the loop. The
                // segment being built is dropped, and the segments parsed before it are still
                // returned.
                detailTemp.flightNumber = objectTemp.getString("flight_num");
                detailTemp.flightIcon = objectTemp.getString("flight_icon");
                detailTemp.airline = objectTemp.getString("airline");
                detailTemp.departTime = objectTemp.getString("depart_time");
                detailTemp.arriveTime = objectTemp.getString("arrive_time");
                detailTemp.departCity = objectTemp.getString("depart_city");
                detailTemp.arriveCity = objectTemp.getString("arrive_city");
                detailTemp.departDate = objectTemp.getString("depart_date");
                detailTemp.arriveDate = objectTemp.getString("arrive_date");
                detailTemp.flightSegmentDuration = objectTemp.getString("flight_duration");
                segments.add(detailTemp);
            }
        } catch (JSONException e) {
            // A parse failure only logs a stack trace. The caller gets the list as far as parsing
            // got, which is empty if the input is not a JSON array.
            e.printStackTrace();
        }
        return segments;
    }
}

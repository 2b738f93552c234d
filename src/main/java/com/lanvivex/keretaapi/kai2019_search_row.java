/*
 * Turns a server schedule reply into a list of schedule rows, optionally sorted, for the search
 * adapter. Every field keeps the string the server sent; numbers are parsed only while sorting.
 */
package com.lanvivex.keretaapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kai2019_search_row {

    public String
            org,dest,trainName,noka,wagonclasscode,subclass,departTime,departDate,arriveTime,arriveDate,gerbong_class,availability,amount,fareid,departUnixTime,tripDuration_hours,tripDuration_minutes;

    /**
     * The reply's schedule field holds a JSON array whose elements are read back as objects; every
     * listed key is required, and the JSON key class lands in gerbong_class.
     */
    public static ArrayList<kai2019_search_row> kaiSearchListView(String dataRows, String sorttype) {
        ArrayList<kai2019_search_row> dataPoint = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(dataRows);
            String schedule = obj.getString("schedule");
            JSONArray arr = new JSONArray(schedule);
            for (int i = 0; i < arr.length(); i++) {
                kai2019_search_row items = new kai2019_search_row();
                JSONObject schedule_obj = new JSONObject(arr.getString(i));
                items.org = schedule_obj.getString("org");
                items.dest = schedule_obj.getString("dest");
                items.trainName = schedule_obj.getString("trainName");
                items.noka = schedule_obj.getString("noka");
                items.wagonclasscode = schedule_obj.getString("wagonclasscode");
                items.subclass = schedule_obj.getString("subclass");
                items.departTime = schedule_obj.getString("departTime");
                items.departDate = schedule_obj.getString("departDate");
                items.arriveTime = schedule_obj.getString("arriveTime");
                items.arriveDate = schedule_obj.getString("arriveDate");
                items.gerbong_class = schedule_obj.getString("class");
                items.availability = schedule_obj.getString("availability");
                items.amount = schedule_obj.getString("amount");
                items.fareid = schedule_obj.getString("fareid");
                items.departUnixTime = schedule_obj.getString("departUnixTime");
                items.tripDuration_hours = schedule_obj.getString("tripDuration_hours");
                items.tripDuration_minutes = schedule_obj.getString("tripDuration_minutes");
                dataPoint.add(items);

            }

        } catch (JSONException e) {
            // A missing key or bad JSON stops the loop; rows built before the failure are kept,
            // then sorted and returned, so a broken reply can give a partial or empty list.
            e.printStackTrace();

        }

        // sortjam orders by departure Unix time and sortHarga by amount, both ascending; any other
        // value keeps the server's order.
        switch (sorttype){
            case "sortjam":
                Collections.sort(dataPoint, new Comparator<kai2019_search_row>() {
                    public int compare(kai2019_search_row o1, kai2019_search_row o2) {
                        // Comparing as integers puts 900 before 1000, where string order would put
                        // 1000 first.
                        return Integer.valueOf(o1.departUnixTime).compareTo(Integer.valueOf(o2.departUnixTime));
                    }
                });
                break;
            case "sortHarga":
                Collections.sort(dataPoint, new Comparator<kai2019_search_row>() {
                    public int compare(kai2019_search_row o1, kai2019_search_row o2) {
                        return Integer.valueOf(o1.amount).compareTo(Integer.valueOf(o2.amount));
                    }
                });
                break;
        }


        return dataPoint;
    }
}

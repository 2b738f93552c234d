/*
 * Holds one deposit-ticket report entry with every field as a string, and parses the "dataList"
 * array of a server reply into rows in the same order.
 */
package com.lanvivex.ui.topup;

import java.util.ArrayList;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class deptiket_report_row {
    public String timeStamp;
    public String bank;
    public String norek;
    public String amount;
    public String tiket;
    public String status;

    @NonNull
    public static ArrayList<deptiket_report_row> listList(String json){
        ArrayList<deptiket_report_row> listrows = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray arr = jo.getJSONArray("dataList");
            for (int i =0; i < arr.length(); i++) {
                deptiket_report_row newRow = new deptiket_report_row();
                newRow.timeStamp =  arr.getJSONObject(i).getString("timeStamp");
                newRow.bank =  arr.getJSONObject(i).getString("bank");
                newRow.norek = arr.getJSONObject(i).getString("norek");
                newRow.amount = arr.getJSONObject(i).getString("amount");
                newRow.tiket = arr.getJSONObject(i).getString("tiket");
                newRow.status =  arr.getJSONObject(i).getString("status");
                listrows.add(newRow);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listrows;
    }
}

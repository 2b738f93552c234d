/*
 * Holds one booking history record as strings and parses a server reply into a list of them.
 */
package com.lanvivex.keretaapi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class kereta_api_booking_rekap_row {
    public String dataNumber;
    public String TimeStamp,trxID,issuedDate,bookingCode,operator,bookingDate,timeLimit,status,grandTotal,fee,route;
    /**
     * Reads the data array of the reply and makes one row per element, reading each key with
     * getString so numbers come back as their text. A JSONException is printed and the rows
     * completed so far are returned. If the third element lacks fee, the list holds the first two;
     * if the reply has no data array, the list is empty.
     */
    public static ArrayList<kereta_api_booking_rekap_row> listList(String jsonrespond) {
        kereta_api_booking_rekap_row row;
        ArrayList<kereta_api_booking_rekap_row> listdata = new ArrayList<kereta_api_booking_rekap_row>();
        try {
            JSONObject hasilJson = new JSONObject(jsonrespond);
            JSONArray json_data = hasilJson.getJSONArray("data");

            int size = json_data.length();
            for (int i = 0; i < size; i++) {
                row = new kereta_api_booking_rekap_row();
                row.dataNumber = json_data.getJSONObject(i).getString("dataNumber");
                row.TimeStamp = json_data.getJSONObject(i).getString("TimeStamp");
                row.trxID = json_data.getJSONObject(i).getString("trxID");

                row.bookingCode = json_data.getJSONObject(i).getString("bookingCode");
                row.operator = json_data.getJSONObject(i).getString("operator");
                row.bookingDate = json_data.getJSONObject(i).getString("bookingDate");
                row.timeLimit = json_data.getJSONObject(i).getString("timeLimit");

                row.issuedDate = json_data.getJSONObject(i).getString("issuedDate");
                row.status = json_data.getJSONObject(i).getString("status");
                row.grandTotal = json_data.getJSONObject(i).getString("grandTotal");
                row.fee = json_data.getJSONObject(i).getString("fee");
                row.route = json_data.getJSONObject(i).getString("route");

                listdata.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listdata;
    }
}

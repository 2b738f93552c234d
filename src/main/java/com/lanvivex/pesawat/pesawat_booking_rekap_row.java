/*
 * Holds one booking recap entry as twelve public string fields and builds a list of them from a
 * server JSON reply whose "data" member is an array of objects. listList reads each field with
 * getString under a key that matches the field name, so every array element must carry all twelve
 * keys.
 */
package com.lanvivex.pesawat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pesawat_booking_rekap_row {
    public String dataNumber;
    public String TimeStamp;
    public String trxID;
    public String bookingCode;
    public String operator;
    public String bookingDate;
    public String timeLimit;
    public String issuedDate;
    public String status;
    public String grandTotal;
    public String fee;
    public String route;

    /**
     * A reply that is not valid JSON, a missing "data" array or any missing key stops parsing at
     * that point, and rows added so far are kept. If the third object lacks "route", the list
     * holds the first two rows. An unparseable reply yields an empty list, never null.
     */
    public static ArrayList<pesawat_booking_rekap_row> listList(String product_rows) {
        ArrayList<pesawat_booking_rekap_row> products = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(product_rows);
            JSONArray jsonArray = jsonObject.getJSONArray("data") ;


            for (int i = 0; i < jsonArray.length(); i++) {

                final pesawat_booking_rekap_row rekapRow = new pesawat_booking_rekap_row();
                rekapRow.dataNumber = jsonArray.getJSONObject(i).getString("dataNumber");
                rekapRow.TimeStamp = jsonArray.getJSONObject(i).getString("TimeStamp");
                rekapRow.trxID = jsonArray.getJSONObject(i).getString("trxID");
                rekapRow.bookingCode = jsonArray.getJSONObject(i).getString("bookingCode");
                rekapRow.operator = jsonArray.getJSONObject(i).getString("operator");
                rekapRow.bookingDate = jsonArray.getJSONObject(i).getString("bookingDate");
                rekapRow.timeLimit = jsonArray.getJSONObject(i).getString("timeLimit");
                rekapRow.issuedDate = jsonArray.getJSONObject(i).getString("issuedDate");
                rekapRow.status = jsonArray.getJSONObject(i).getString("status");
                rekapRow.grandTotal = jsonArray.getJSONObject(i).getString("grandTotal");
                rekapRow.fee = jsonArray.getJSONObject(i).getString("fee");
                rekapRow.route = jsonArray.getJSONObject(i).getString("route");

                products.add(rekapRow);
            }
        } catch (JSONException err){
            err.printStackTrace();
        }

        return products;
    }
}

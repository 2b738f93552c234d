/*
 * Parses an inquiry reply's "data" array into rows of product ID, name, nominal and price, each
 * read as a string. A JSONException is printed and ends parsing, so the caller gets the rows read
 * before the failure, or an empty list if "data" itself can't be read.
 */
package com.lanvivex.pulsa;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class pulsaInquiryRow {

    public String pulsaPID;
    public String namaPulsa;
    public String nominal;
    public String harga;


    public static ArrayList<pulsaInquiryRow> parseInquiryReply(String json) {

        ArrayList<pulsaInquiryRow> rows = new ArrayList<pulsaInquiryRow>();

        try {

            JSONObject data_object = new JSONObject(json);
            JSONArray data_array   = data_object.getJSONArray("data");

            for ( int i=0;i<data_array.length();i++ ) {

                pulsaInquiryRow row = new pulsaInquiryRow();

                // Every key must be present; a missing one throws here and the row being built is
                // not added.
                row.pulsaPID = data_array.getJSONObject(i).getString("pulsaPID");
                row.namaPulsa = data_array.getJSONObject(i).getString("namaPulsa");
                row.nominal = data_array.getJSONObject(i).getString("nominal");
                row.harga = data_array.getJSONObject(i).getString("harga");

                rows.add(row);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rows;
    }

}

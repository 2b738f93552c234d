/*
 * Turns a JSON reply holding a "denoms" array into the rows behind the denomination picker. A
 * fixed placeholder row always comes first, with sValue "-1" and every amount field "0". Every
 * field is read as a string. A parse error is printed and the rows built so far are returned; if
 * the top-level object or its "denoms" array can't be read, the list is empty.
 */
package com.lanvivex.pln;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pln_prepaid_denom_row {

    public String sValue;
    public String sText;
    public String admin;
    public String harga;
    public String unsold;

    public static ArrayList<pln_prepaid_denom_row> spinnerList(String json) {

        ArrayList<pln_prepaid_denom_row> spinnerList = new ArrayList<pln_prepaid_denom_row>();

        try {

            JSONObject data_object = new JSONObject(json);
            JSONArray data_array   = data_object.getJSONArray("denoms");

            // index -1 adds the placeholder entry at the top of the list
            for ( int i=-1;i<data_array.length();i++ ) {

                pln_prepaid_denom_row row = new pln_prepaid_denom_row();

                if (i < 0) {
                    row.sValue  = "-1";
                    row.sText 	= "Pilih Denominasi...";
                    row.admin  	= "0";
                    row.harga  	= "0";
                    row.unsold  	= "0";
                } else {
                    // getString throws on a missing key, which ends the loop and drops this row
                    // and every later one. For example, if the third entry lacks "admin", the list
                    // holds the placeholder and the first two entries.
                    row.sValue  = data_array.getJSONObject(i).getString("sValue");
                    row.sText   = data_array.getJSONObject(i).getString("denom");
                    row.admin   = data_array.getJSONObject(i).getString("admin");
                    row.harga   = data_array.getJSONObject(i).getString("harga");
                    row.unsold  = data_array.getJSONObject(i).getString("unsold");
                }

                spinnerList.add(row);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return spinnerList;
    }

}

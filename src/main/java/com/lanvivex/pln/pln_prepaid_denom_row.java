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

    /**
     * Reads the "denoms" array, where each object holds sValue, denom, admin, harga and unsold as
     * strings. "denom" becomes the display text.
     */
    public static ArrayList<pln_prepaid_denom_row> spinnerList(String json) {

        ArrayList<pln_prepaid_denom_row> spinnerList = new ArrayList<pln_prepaid_denom_row>();

        try {

            JSONObject data_object = new JSONObject(json);
            JSONArray data_array   = data_object.getJSONArray("denoms");

            // index -1 adds the placeholder entry at the top of the list
            for ( int i=-1;i<data_array.length();i++ ) {

                pln_prepaid_denom_row jsonObj = new pln_prepaid_denom_row();

                // The placeholder at position 0 has sValue "-1" and zero amounts, so choosing it
                // can be told apart from a real denomination.
                if (i < 0) {
                    jsonObj.sValue  = "-1";
                    jsonObj.sText 	= "Pilih Denominasi...";
                    jsonObj.admin  	= "0";
                    jsonObj.harga  	= "0";
                    jsonObj.unsold  	= "0";
                } else {
                    jsonObj.sValue  = data_array.getJSONObject(i).getString("sValue");
                    jsonObj.sText   = data_array.getJSONObject(i).getString("denom");
                    jsonObj.admin   = data_array.getJSONObject(i).getString("admin");
                    jsonObj.harga   = data_array.getJSONObject(i).getString("harga");
                    jsonObj.unsold  = data_array.getJSONObject(i).getString("unsold");
                }

                spinnerList.add(jsonObj);
            }

        } catch (JSONException e) {
            // A malformed body or a missing "denoms" key gives an empty list. A bad item keeps the
            // placeholder and the rows read before it, and drops the rest.
            e.printStackTrace();
        }


        return spinnerList;
    }

}

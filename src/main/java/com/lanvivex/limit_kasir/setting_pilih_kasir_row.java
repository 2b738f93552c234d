/*
 * Parses the settings reply into cashier rows, one per object in its loketKasirList array, copying
 * every field as a string.
 */
package com.lanvivex.limit_kasir;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class setting_pilih_kasir_row{
    /**
     * loketStatus is filled from the reply key loginStatus, and privilData stays raw JSON text for
     * the activity to parse.
     */
    public String ID,loketCode,username,loketStatus,sisaLimit,limitValue,privilData,nmLoket;

    public static ArrayList<setting_pilih_kasir_row> data(String response){
        ArrayList<setting_pilih_kasir_row> list = new ArrayList<setting_pilih_kasir_row>();
        JSONArray JA;
        try {
            JSONObject json = new JSONObject(response);
            JA = json.getJSONArray("loketKasirList");
            for (int i=0; i<JA.length(); i++){
                setting_pilih_kasir_row row = new setting_pilih_kasir_row();
                row.ID = JA.getJSONObject(i).getString("ID");
                row.nmLoket = JA.getJSONObject(i).getString("nmLoket");
                row.loketCode = JA.getJSONObject(i).getString("loketCode");
                row.username = JA.getJSONObject(i).getString("username");
                row.loketStatus = JA.getJSONObject(i).getString("loginStatus");
                row.sisaLimit = JA.getJSONObject(i).getString("sisaLimit");
                row.limitValue = JA.getJSONObject(i).getString("limitValue");
                row.privilData = JA.getJSONObject(i).getString("privilData");
                list.add(row);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}

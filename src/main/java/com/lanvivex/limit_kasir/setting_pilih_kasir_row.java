package com.lanvivex.limit_kasir;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cashier counter from the loketKasirList array, with every field kept as a string.
 */
public class setting_pilih_kasir_row{
    public String ID,loketCode,username,loketStatus,sisaLimit,limitValue,privilData,nmLoket;

    public static ArrayList<setting_pilih_kasir_row> data(String response){
        ArrayList<setting_pilih_kasir_row> list = new ArrayList<setting_pilih_kasir_row>();
        JSONArray JA;
        try {
            JSONObject json = new JSONObject(response);
            JA = json.getJSONArray("loketKasirList");
            for (int i=0; i<JA.length(); i++){
                setting_pilih_kasir_row d = new setting_pilih_kasir_row();
                d.ID = JA.getJSONObject(i).getString("ID").toString();
                d.nmLoket = JA.getJSONObject(i).getString("nmLoket").toString();
                d.loketCode = JA.getJSONObject(i).getString("loketCode").toString();
                d.username = JA.getJSONObject(i).getString("username").toString();
                // The server's loginStatus key is stored as loketStatus.
                d.loketStatus = JA.getJSONObject(i).getString("loginStatus").toString();
                d.sisaLimit = JA.getJSONObject(i).getString("sisaLimit").toString();
                d.limitValue = JA.getJSONObject(i).getString("limitValue").toString();
                d.privilData = JA.getJSONObject(i).getString("privilData").toString();
                list.add(d);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}

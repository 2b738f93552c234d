/*
 * Turns a JSON response into rows for a selection list, one per entry of the response's "data"
 * array. Each row pairs the entry's "kode" with its "nama".
 */
package com.lanvivex.bpjstk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bpjstk_spinner_pilihLokasiPekerjaan_row {

    public String sValue, sText;

    public static ArrayList<bpjstk_spinner_pilihLokasiPekerjaan_row> spinnerList(String result){
        ArrayList<bpjstk_spinner_pilihLokasiPekerjaan_row> spinnerRow = new ArrayList<>();

        try{

            JSONObject jsonObj = new JSONObject(result);
            JSONArray dataArr = jsonObj.getJSONArray("data");

            // No placeholder row is added, so the loop starts at 0. Three entries give exactly 3
            // rows, and an empty array gives an empty list.
            for(int i = 0; i < dataArr.length(); i++){
                bpjstk_spinner_pilihLokasiPekerjaan_row row = new bpjstk_spinner_pilihLokasiPekerjaan_row();

                // Both fields are read from the same array entry i.
                row.sValue = dataArr.getJSONObject(i).getString("kode");
                row.sText = dataArr.getJSONObject(i).getString("nama");

                spinnerRow.add(row);
            }
        }catch (JSONException e){
            // On malformed JSON or a missing key, the trace is printed and only the rows built so
            // far are returned.
            e.printStackTrace();
        }

        return spinnerRow;
    }
}

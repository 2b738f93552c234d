/*
 * Turns a JSON response into rows for a selection list, one per entry of the response's "data"
 * array. The JSON keys match the field names "sValue" and "sText".
 */
package com.lanvivex.bpjstk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bpjstk_spinner_pilihProgram_row {

    public String sValue, sText;

    public static ArrayList<bpjstk_spinner_pilihProgram_row> spinnerList(String result){
        ArrayList<bpjstk_spinner_pilihProgram_row> spinnerRow = new ArrayList<>();

        try{

            JSONObject jsonObj = new JSONObject(result);
            JSONArray dataArr = jsonObj.getJSONArray("data");

            // No placeholder row is added, so the loop starts at 0. An empty array gives an empty
            // list.
            for(int i = 0; i < dataArr.length(); i++){
                bpjstk_spinner_pilihProgram_row row = new bpjstk_spinner_pilihProgram_row();

                row.sValue = dataArr.getJSONObject(i).getString("sValue");
                row.sText = dataArr.getJSONObject(i).getString("sText");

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

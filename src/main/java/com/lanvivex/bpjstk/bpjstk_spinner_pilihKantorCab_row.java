/*
 * Turns a JSON response into rows for a selection list. The first row is a fixed placeholder, and
 * the rest come one per entry of the response's "data" array, each pairing a code with display
 * text.
 */
package com.lanvivex.bpjstk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bpjstk_spinner_pilihKantorCab_row {

    /**
     * sValue holds the entry's "kode", or "-1" for the placeholder row. sText holds the entry's
     * "kantorCabang", or the placeholder prompt.
     */
    public String sValue, sText;

    public static ArrayList<bpjstk_spinner_pilihKantorCab_row> spinnerList(String result){
        ArrayList<bpjstk_spinner_pilihKantorCab_row> spinnerRow = new ArrayList<>();

        try{

            JSONObject jsonObj = new JSONObject(result);
            JSONArray dataArr = jsonObj.getJSONArray("data");

            // Starting at -1 adds one extra pass for the placeholder. Five entries give 6 rows,
            // and an empty array gives the placeholder alone.
            for(int i = -1; i < dataArr.length(); i++){
                bpjstk_spinner_pilihKantorCab_row row = new bpjstk_spinner_pilihKantorCab_row();

                if(i < 0){
                    row.sValue = "-1";
                    row.sText = "Pilih Kantor Cabang";
                }else {

                    row.sValue = dataArr.getJSONObject(i).getString("kode");
                    row.sText = dataArr.getJSONObject(i).getString("kantorCabang");
                }

                spinnerRow.add(row);
            }
        }catch (JSONException e){
            // On malformed JSON or a missing key, the trace is printed and the rows built so far
            // are returned. A missing "data" array yields an empty list.
            e.printStackTrace();
        }

        return spinnerRow;
    }
}

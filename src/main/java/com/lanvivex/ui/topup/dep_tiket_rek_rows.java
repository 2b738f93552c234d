/*
 * Holds one bank-account choice and builds the selectable list from a server JSON reply. The list
 * starts with a placeholder row, followed by one row for each "dataList" entry, with the JSON key
 * noRek mapped to noRekening.
 */
package com.lanvivex.ui.topup;

import java.util.ArrayList;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dep_tiket_rek_rows {
    public String sValue;
    public String sText;
    public String noRekening;
    public String pemilikRekening;

    @NonNull
    public static ArrayList<dep_tiket_rek_rows> listList(String json){
        ArrayList<dep_tiket_rek_rows> listrows = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray arr = jo.getJSONArray("dataList");
            //add placeholder row at the beginning
            dep_tiket_rek_rows newRow = new dep_tiket_rek_rows();
            // The placeholder has empty strings for every value except its label, so choosing it
            // yields an empty sValue and empty account details.
            newRow.sValue = "";
            newRow.sText = "Pilih Rekening";
            newRow.noRekening = "";
            newRow.pemilikRekening = "";
            listrows.add(newRow);
            for (int i =0; i < arr.length(); i++){
                newRow = new dep_tiket_rek_rows();
                newRow.sValue = arr.getJSONObject(i).getString("sValue");
                newRow.sText = arr.getJSONObject(i).getString("sText");
                newRow.noRekening = arr.getJSONObject(i).getString("noRek");
                newRow.pemilikRekening = arr.getJSONObject(i).getString("pemilikRekening");
                listrows.add(newRow);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listrows;
    }
}

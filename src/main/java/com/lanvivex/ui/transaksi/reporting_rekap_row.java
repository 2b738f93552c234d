/*
 * Holds one row of a transaction recap list, built from a server JSON reply. listList reads the
 * "data" array and copies each entry's fields as strings into a new row, in array order.
 */
package com.lanvivex.ui.transaksi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class reporting_rekap_row {
    public String trxID;
    public String TimeStamp;
    public String dataNumber;
    public String loketDebet;
    public String trxMsg;
    public String resultloketFee;
    public String total;
    public String dataPosition;
    public String status;

    public static ArrayList<reporting_rekap_row> listList(String serverData) {
        ArrayList<reporting_rekap_row> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(serverData).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                reporting_rekap_row box = new reporting_rekap_row();
                box.dataNumber = data.getJSONObject(i).getString("dataNumber");
                box.TimeStamp = data.getJSONObject(i).getString("TimeStamp");
                box.trxID = data.getJSONObject(i).getString("trxID");
                box.trxMsg = data.getJSONObject(i).getString("trxMsg");
                box.loketDebet = data.getJSONObject(i).getString("loketDebet");
                box.resultloketFee = data.getJSONObject(i).getString("resultloketFee");
                box.total = data.getJSONObject(i).getString("total");
                // dataPosition is filled from "dataNumber", the same key as dataNumber, so both
                // fields hold the same value.
                box.dataPosition = data.getJSONObject(i).getString("dataNumber");
                box.status = data.getJSONObject(i).getString("status");
                list.add(box);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

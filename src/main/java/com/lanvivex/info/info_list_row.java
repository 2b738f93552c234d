/*
 * Holds one info entry and parses the server's list reply. listList reads the "data" array and
 * copies five string fields of each element into a new row.
 */
package com.lanvivex.info;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class info_list_row {
    public String infoTitle;
    public String infoDate;
    public String info_row_konten_preview;
    public String infoKonten;

    public String info_image_url;

    public static ArrayList<info_list_row> listList(String json) {

        ArrayList<info_list_row> modelList = new ArrayList<info_list_row>();
        // Any JSONException stops parsing, whether from bad JSON, a missing "data" or a missing
        // key in one element. Rows built before it are kept, so the result may be partial or empty
        // but is never null.
        try {

            JSONObject obj = new JSONObject(json);

            JSONArray m_jArry = obj.getJSONArray("data");
            for (int i = 0; i < m_jArry.length(); i++) {
                info_list_row modelItem = new info_list_row();

                modelItem.infoTitle=m_jArry.getJSONObject(i).getString("infoTitle");
                modelItem.infoDate=m_jArry.getJSONObject(i).getString("infoDate");
                modelItem.info_row_konten_preview=m_jArry.getJSONObject(i).getString("info_row_konten_preview");
                modelItem.infoKonten=m_jArry.getJSONObject(i).getString("infoKonten");
                modelItem.info_image_url=m_jArry.getJSONObject(i).getString("info_image_url");

                modelList.add(modelItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return modelList;
    }
}

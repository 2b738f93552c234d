/*
 * Holds one product's code and description, and listList parses a reply shaped as
 * {"dataList":[{"productCode":...,"description":...}]} into a list of these rows.
 */
package com.lanvivex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class produkselect_row {
    public String productCode;
    public String description;



    /**
     * A JSONException, e.g. a missing key or non-JSON text, is printed and the rows parsed before
     * it are still returned; an empty dataList gives an empty list.
     */
    public static ArrayList<produkselect_row> listList(String list){

        ArrayList<produkselect_row> listItem=new ArrayList<produkselect_row>();
        try {
            JSONObject jObj = new JSONObject(list);
            JSONArray dataList = jObj.getJSONArray("dataList");
            for (int y = 0; y < dataList.length(); y++) {
                produkselect_row rowItems = new produkselect_row();

                rowItems.productCode = dataList.getJSONObject(y).getString("productCode");
                rowItems.description = dataList.getJSONObject(y).getString("description");


                listItem.add(rowItems);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return listItem;
    }

}

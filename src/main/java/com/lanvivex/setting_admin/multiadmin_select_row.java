/*
 * Turns a server JSON reply into rows for the admin-fee pickers. Each row holds an ID, an admin
 * label and an isSelected flag, all read as strings from one named array in that reply.
 */
package com.lanvivex.setting_admin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class multiadmin_select_row {
    public String ID;
    public String admin;
    public String isSelected;

    public multiadmin_select_row(){
        super();
    }

    /**
     * Parses array_data as a JSON object and reads the array stored under the key product_group.
     * If that fails, the stack trace is printed and the rows built so far are returned, possibly
     * none, so callers never receive null.
     */
    public static ArrayList<multiadmin_select_row> listdata(String array_data, String product_group){
        ArrayList<multiadmin_select_row> list = new ArrayList<multiadmin_select_row>();

        try {
            JSONObject jsonrootobject = new JSONObject(array_data);
            JSONArray jsonArray = jsonrootobject.getJSONArray(product_group);

            for (int i = 0; i < jsonArray.length(); i++) {
                multiadmin_select_row multiadmin = new multiadmin_select_row();
                multiadmin.ID = jsonArray.getJSONObject(i).getString("ID");
                multiadmin.admin = jsonArray.getJSONObject(i).getString("admin");
                multiadmin.isSelected = jsonArray.getJSONObject(i).getString("isSelected");
                list.add(multiadmin);
            }

        }   catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

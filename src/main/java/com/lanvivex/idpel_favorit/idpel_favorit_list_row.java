/*
 * Turns a server reply into favourite rows: listList reads the dataList array of the JSON text and
 * builds one row per element from its nama and idpel strings, which the list adapters read through
 * the getters.
 */
package com.lanvivex.idpel_favorit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class idpel_favorit_list_row {
	public String idpel;
	public String nama;
	public static ArrayList<idpel_favorit_list_row> listList(String data)
	{
		ArrayList<idpel_favorit_list_row> formList = new ArrayList<>();
		// A parse failure is only logged, and the rows read before it are kept, so the returned
		// list is never null.
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray jsonArray = jsonObject.getJSONArray("dataList");
		   for(int i =0; i < jsonArray.length(); i++){
			   idpel_favorit_list_row row = new idpel_favorit_list_row();
			   row.nama = jsonArray.getJSONObject(i).getString("nama");
			   row.idpel = jsonArray.getJSONObject(i).getString("idpel");
			   formList.add(row);
		   }

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return formList;
	}

	public String getNama() {
		return nama;
	}
	public String getIdpel() {return idpel;}
}

/*
 * Turns a server JSON reply into rows for an adult-title spinner, each row taking sValue and sText
 * from one object of the "data" array, in array order. On a parse failure the error is printed and
 * the rows read before it are returned, so the list may be empty or partial.
 */
package com.lanvivex.pesawat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pesawat_adult_title_row {
	public String sText, sValue;

	public static ArrayList<pesawat_adult_title_row> spinnerList(String JSONdata) {

		ArrayList<pesawat_adult_title_row> listTitle = new ArrayList<pesawat_adult_title_row>();

		pesawat_adult_title_row title;

		//create JSONObject from server response
		JSONObject json_data = null;
		try {

			json_data = new JSONObject(JSONdata);

			JSONArray jArray = json_data.getJSONArray("data");

			for (int i = 0; i < jArray.length(); i++) {

				title = new pesawat_adult_title_row();
				title.sValue = jArray.getJSONObject(i).getString("sValue");
				title.sText = jArray.getJSONObject(i).getString("sText");

				listTitle.add(title);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return listTitle;
	}
}

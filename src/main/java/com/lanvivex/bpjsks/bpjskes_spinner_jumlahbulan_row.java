/*
 * Holds one spinner choice, a value and its display text, and builds the list of them from a JSON
 * object whose "data" array holds objects with "sValue" and "sText".
 */
package com.lanvivex.bpjsks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bpjskes_spinner_jumlahbulan_row 
{
	
	public String sValue;
	public String sText;
	
	public static ArrayList<bpjskes_spinner_jumlahbulan_row> spinnerList(String jsonString) 
	{
		
		ArrayList<bpjskes_spinner_jumlahbulan_row> rows = new ArrayList<bpjskes_spinner_jumlahbulan_row>();
		try 
		{
			JSONObject jsonObject = new JSONObject(jsonString);
	        JSONArray jsonArray = jsonObject.getJSONArray("data");

	        for (int i = 0; i < jsonArray.length(); i++) 
	        {
               bpjskes_spinner_jumlahbulan_row item_row = new bpjskes_spinner_jumlahbulan_row();
               // getString turns a numeric sValue such as 1 into the string "1".
               item_row.sValue = jsonArray.getJSONObject(i).getString("sValue");
               item_row.sText = jsonArray.getJSONObject(i).getString("sText");
               rows.add(item_row);
	           
	        }	

		} 
		catch (JSONException e) 
		{
			// On a parse error, the rows read so far are still returned, so a missing "data" key
			// gives an empty list rather than an exception.
			e.printStackTrace();

		}
		return rows;
	}

}

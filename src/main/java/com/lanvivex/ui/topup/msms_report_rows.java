/*
 * Holds one report entry as six strings and builds the list from the dataList array of a JSON
 * reply, in array order and with no placeholder row.
 */
package com.lanvivex.ui.topup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class msms_report_rows {
	public String timeStamp;
	public String msisdn;
	public String amount;
	public String status;
	public String invoiceNum;
	public String refID;
	
	public msms_report_rows() { super(); }
	
	public static ArrayList<msms_report_rows> listList(String response) {
		ArrayList<msms_report_rows> listDatarow = new ArrayList<>();
		
		try {
			JSONObject jsObj = new JSONObject(response);
			JSONArray  jsArr = jsObj.getJSONArray("dataList");
			
			// Each item must have all six keys; getString throws on a missing one, which ends
			// parsing.
			for (int i = 0; i < jsArr.length(); i++) {
				msms_report_rows rowlist = new msms_report_rows();
				
					rowlist.timeStamp = jsArr.getJSONObject(i).getString("timeStamp");
					rowlist.msisdn = jsArr.getJSONObject(i).getString("msisdn");
					rowlist.amount = jsArr.getJSONObject(i).getString("amount");
					rowlist.status = jsArr.getJSONObject(i).getString("status");
					rowlist.invoiceNum = jsArr.getJSONObject(i).getString("invoiceNum");
					rowlist.refID = jsArr.getJSONObject(i).getString("refID");
					
					listDatarow.add(rowlist);
				
			}
		} catch (JSONException e) {
			// Items read before the error stay in the returned list; a reply without dataList
			// gives an empty one.
			e.printStackTrace();
		}
		return listDatarow;
	}
	
}

/*
 * Holds one payment-method choice, with an id in sValue and a label in sText, and builds the
 * spinner's list from the dataCBayar array of a JSON reply, with a placeholder row first.
 */
package com.lanvivex.ui.topup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class konfirmasi_deposit_pilih_cbayar_row {
	public String sValue;
	public String sText;
	
	public konfirmasi_deposit_pilih_cbayar_row(){
		super();
	}
	
	public static ArrayList<konfirmasi_deposit_pilih_cbayar_row> spinnerList(String response){
		ArrayList<konfirmasi_deposit_pilih_cbayar_row> listDatarow = new ArrayList<>();
		
		try{
			JSONObject jsObj = new JSONObject(response);
			JSONArray jsArr  = jsObj.getJSONArray("dataCBayar");
			
			// Starting at -1 adds one extra pass for the placeholder, so n array items give n+1
			// rows, with the placeholder at index 0 and id "-1".
			for(int i=-1;i < jsArr.length();i++){
				konfirmasi_deposit_pilih_cbayar_row konfPilihBayarrow = new konfirmasi_deposit_pilih_cbayar_row();
				
				if(i<0){
					konfPilihBayarrow.sValue = "-1";
					konfPilihBayarrow.sText = "Pilih cara pembayaran";
				}else{
					konfPilihBayarrow.sValue = jsArr.getJSONObject(i).getString("id");
					konfPilihBayarrow.sText  = jsArr.getJSONObject(i).getString("description");
				}
				listDatarow.add(konfPilihBayarrow);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return listDatarow;
	}
}

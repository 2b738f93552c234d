/*
 * Holds one destination account (id, label, bank name, account number, owner and bank code) and
 * builds the list from the dataRek array of a JSON reply, with a placeholder row first.
 */
package com.lanvivex.ui.topup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class konfirmasi_deposit_pilih_rek_row {
	public String sValue;
	public String sText;
	public String namaBank;
	public String noRekening;
	public  String PemilikRekening;
	public String bankCode;
	
	public konfirmasi_deposit_pilih_rek_row() {
		super();
	}
	
	public static ArrayList<konfirmasi_deposit_pilih_rek_row> spinnerList(String response) {
		ArrayList<konfirmasi_deposit_pilih_rek_row> listDatarow = new ArrayList<>();
		
		try {
			JSONObject jsObj = new JSONObject(response);
			JSONArray  jsArr = jsObj.getJSONArray("dataRek");
			
			// The -1 pass adds a placeholder with id "-1" and empty strings in every other field,
			// so the list is one longer than dataRek and the real accounts start at index 1.
			for (int i = -1; i < jsArr.length(); i++) {
				konfirmasi_deposit_pilih_rek_row konfPilihRekrow = new konfirmasi_deposit_pilih_rek_row();
				
				if(i<0){
					konfPilihRekrow.sValue = "-1";
					konfPilihRekrow.sText = "Pilih rekening tujuan";
					konfPilihRekrow.namaBank = "";
					konfPilihRekrow.noRekening = "";
					konfPilihRekrow.PemilikRekening = "";
					konfPilihRekrow.bankCode        = "";
				} else {
					// Every key is read with getString, so an item missing any of the six keys
					// throws and ends the loop.
					konfPilihRekrow.sValue   = jsArr.getJSONObject(i).getString("id");
					konfPilihRekrow.sText    = jsArr.getJSONObject(i).getString("rekDetail");
					konfPilihRekrow.namaBank = jsArr.getJSONObject(i).getString("namaBank");
					konfPilihRekrow.noRekening = jsArr.getJSONObject(i).getString("noRekening");
					konfPilihRekrow.PemilikRekening = jsArr.getJSONObject(i).getString("PemilikRekening");
					konfPilihRekrow.bankCode   = jsArr.getJSONObject(i).getString("bankCode");
				}
				listDatarow.add(konfPilihRekrow);
			}
		} catch (JSONException e) {
			// Rows parsed before the error are kept; if dataRek itself is missing, the list comes
			// back empty.
			e.printStackTrace();
		}
		return listDatarow;
	}
	
	
}

package com.lanvivex.pesawat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One airline row of the search form spinner. sText is shown; sValue is sent as the airline of
 * getPesawatSearch.
 */
public class pesawat_maskapai_row {
	public String sText, sValue;

	/**
	 * Parses the getMaskapaiList reply: a "data" array of objects, each with string fields sValue
	 * and sText. Elements that are not objects (e.g. a "KO" status) are skipped.
	 */
	public static ArrayList<pesawat_maskapai_row> spinnerList(String JSONdata) {

		ArrayList<pesawat_maskapai_row> listMaskapai = new ArrayList<pesawat_maskapai_row>();

		pesawat_maskapai_row maskapai;

		try {

			JSONObject json_data = new JSONObject(JSONdata);

			JSONArray jArray = json_data.getJSONArray("data");

			for (int i = 0; i < jArray.length(); i++) {

				JSONObject item = jArray.optJSONObject(i);
				if (item == null) {
					continue;
				}

				maskapai = new pesawat_maskapai_row();
				maskapai.sValue = item.getString("sValue");
				maskapai.sText = item.getString("sText");

				listMaskapai.add(maskapai);
			}

		} catch (JSONException e) {
			// On malformed JSON or a missing field, parsing stops and the rows read so far are
			// returned.
			e.printStackTrace();
		}

		// Never null, but possibly empty.
		return listMaskapai;
	}
}

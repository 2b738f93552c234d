package com.lanvivex.pesawat;

import java.util.ArrayList;

/**
 * One country row for the nationality and passport-issuing-country spinners. sValue is the
 * ISO 3166-1 alpha-2 code sent to the server (e.g. "ID"); sText is the label shown.
 */
public class pesawat_nationality_row {
	public String sValue, sText;

	/**
	 * Fixed local list, code then label. Indonesia comes first so it is the default selection.
	 */
	private static final String[][] COUNTRIES = {
			{"ID", "Indonesia"},
			{"US", "Amerika Serikat"},
			{"SA", "Arab Saudi"},
			{"AU", "Australia"},
			{"AT", "Austria"},
			{"BD", "Bangladesh"},
			{"NL", "Belanda"},
			{"BE", "Belgia"},
			{"BR", "Brasil"},
			{"BN", "Brunei Darussalam"},
			{"DK", "Denmark"},
			{"PH", "Filipina"},
			{"FI", "Finlandia"},
			{"HK", "Hong Kong"},
			{"IN", "India"},
			{"GB", "Inggris"},
			{"IT", "Italia"},
			{"JP", "Jepang"},
			{"DE", "Jerman"},
			{"KH", "Kamboja"},
			{"CA", "Kanada"},
			{"KR", "Korea Selatan"},
			{"LA", "Laos"},
			{"MY", "Malaysia"},
			{"EG", "Mesir"},
			{"MM", "Myanmar"},
			{"NO", "Norwegia"},
			{"PK", "Pakistan"},
			{"AE", "Persatuan Emirat Arab"},
			{"FR", "Prancis"},
			{"QA", "Qatar"},
			{"NZ", "Selandia Baru"},
			{"SG", "Singapura"},
			{"ES", "Spanyol"},
			{"LK", "Sri Lanka"},
			{"SE", "Swedia"},
			{"CH", "Swiss"},
			{"TW", "Taiwan"},
			{"TH", "Thailand"},
			{"TL", "Timor Leste"},
			{"CN", "Tiongkok"},
			{"TR", "Turki"},
			{"VN", "Vietnam"},
	};

	public static ArrayList<pesawat_nationality_row> spinnerList() {

		ArrayList<pesawat_nationality_row> listCountry = new ArrayList<pesawat_nationality_row>();

		pesawat_nationality_row country;

		for (String[] c : COUNTRIES) {
			country = new pesawat_nationality_row();
			country.sValue = c[0];
			country.sText = c[1];
			listCountry.add(country);
		}

		return listCountry;
	}
}

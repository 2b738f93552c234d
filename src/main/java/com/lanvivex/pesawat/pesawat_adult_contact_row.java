/*
 * Builds rows for an adult-contact spinner. For a count n it makes n rows valued "1" to "n" and
 * labelled "Dewasa #1" to "Dewasa #n"; zero or a negative count gives an empty list.
 */
package com.lanvivex.pesawat;

import java.util.ArrayList;

public class pesawat_adult_contact_row {
	public String sText, sValue;

	public static ArrayList<pesawat_adult_contact_row> spinnerList(int adultTotal) {

		ArrayList<pesawat_adult_contact_row> listContact = new ArrayList<pesawat_adult_contact_row>();

		pesawat_adult_contact_row contact;

		for(int i = 1; i <= adultTotal; i++) {

			contact = new pesawat_adult_contact_row();
			contact.sValue = String.valueOf(i);
			contact.sText = "Dewasa #"+String.valueOf(i);
			listContact.add(contact);
		}

		return listContact;
	}
}

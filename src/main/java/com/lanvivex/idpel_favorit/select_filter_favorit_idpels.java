/*
 * Holds one favourite's nama and idpel, given to the constructor and read by the picker adapter.
 */
package com.lanvivex.idpel_favorit;

public class select_filter_favorit_idpels {
	public String idpel,nama;

	public select_filter_favorit_idpels(String nama, String idpel) {
		this.nama = nama;
		this.idpel = idpel;
	}

	public String getNama() {
		return nama;
	}
	public String getIdpel() {
		return idpel;
	}
}

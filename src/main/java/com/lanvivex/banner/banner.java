package com.lanvivex.banner;

public class banner {

	private String str_id;
	private String str_photo;

	/**
	 * Package-private, so only classes in com.lanvivex.banner can create an empty banner.
	 */
	banner()
	{

	}

	public banner(String str_id, String str_photo)
	{
		this.str_id = str_id;
		this.str_photo = str_photo;
	}

	public String getStr_id() {
		return str_id;
	}

	public void setStr_id(String str_id) {
		this.str_id = str_id;
	}

	public String getStr_photo() {
		return str_photo;
	}

	public void setStr_photo(String str_photo) {
		this.str_photo = str_photo;
	}

}

/*
 * Serializable bean for a named place with its address, phone and city; all four fields are
 * strings.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/**
 * An inspection station or traffic bureau.
 */
public class Site implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	/**
	 * Getter only, so phone_number is not set through any method of this class.
	 */
	private String phone_number;
	private String city;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}

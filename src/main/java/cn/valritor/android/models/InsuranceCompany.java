/*
 * Serializable name-and-phone pair with plain getters and setters; phone is text, so leading zeros
 * and separators are kept as given.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/**
 * An insurance company and its service phone.
 */
public class InsuranceCompany implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}

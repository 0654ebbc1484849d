package cn.valritor.android.models.dtos;

/**
 * An insurance company with its phone, from the "insurancePhone" online parameter.
 */
public class Insurance {

	private String name;
	private String phone;

	public Insurance(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}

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

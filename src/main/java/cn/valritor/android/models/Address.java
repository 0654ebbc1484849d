/*
 * Plain serializable bean for a picked place: name, address text, a use counter, coordinates and
 * an int type, each with a getter and a setter and no other logic.
 */
package cn.valritor.android.models;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A place picked for a fee (gas station, 4S shop, car park...), with how often it was used.
 */
public class Address implements Serializable {

	/**
	 * Fixed, so a serialized Address stays readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String address;
	private int count;
	/**
	 * BigDecimal keeps coordinate digits exact, e.g. 116.397128 stays as written instead of
	 * becoming the nearest binary double.
	 */
	private BigDecimal longitude;
	private BigDecimal latitude;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

/*
 * Maps one row of the address table for ORMLite, which reads and writes the fields directly; the
 * getters and setters serve the rest of the app. On create, an id left at 0 is generated and a
 * nonzero id is stored as given.
 */
package cn.valritor.android.domain.models;

import cn.valritor.android.domain.api.IEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * A place used in fees, in address, with how often it was used. Field names are those of
 * models.Address.
 */
@DatabaseTable(tableName = "address")
public class AddressEntity implements IEntity {

	@DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	@DatabaseField(columnName = "name")
	private String name;
	@DatabaseField(columnName = "address")
	private String address;
	/**
	 * The field is count but the column is address_count: ORMLite queries use the column name,
	 * while Gson copies use the field name.
	 */
	@DatabaseField(columnName = "address_count")
	private int count;
	/**
	 * Coordinates are BigDecimal here but String in FeeEntity, so moving them between the two
	 * needs a conversion.
	 */
	@DatabaseField(columnName = "longitude")
	private BigDecimal longitude;
	@DatabaseField(columnName = "latitude")
	private BigDecimal latitude;
	@DatabaseField(columnName = "type")
	private int type;

	public AddressEntity() {
	}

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

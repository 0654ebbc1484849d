/*
 * Maps one row of the violations table through ORMLite: each annotated field is stored in the
 * column its annotation names, and the getters and setters are the only access. Unlike
 * models.Violation, which keeps id, carId, fen and money as strings, this class holds them as
 * numbers, so moving a record between the two needs parsing one way and formatting the other.
 */
package cn.valritor.android.domain.models;

import cn.valritor.android.domain.api.IEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A traffic violation in violations. Field names are those of models.Violation.
 */
@DatabaseTable(tableName = "violations")
public class ViolationEntity implements IEntity {

	/**
	 * With allowGeneratedIdInsert, an insert keeps an id already set here; an id left at 0 is
	 * generated by the database.
	 */
	@DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	@DatabaseField(columnName = "car_id")
	private int carId;
	@DatabaseField(columnName = "act")
	private String act;
	@DatabaseField(columnName = "area")
	private String area;
	@DatabaseField(columnName = "code")
	private String code;
	/**
	 * The field is named date but the column is date_time, so queries built on column names must
	 * use date_time.
	 */
	@DatabaseField(columnName = "date_time")
	private String date;
	@DatabaseField(columnName = "fen")
	private int fen;
	@DatabaseField(columnName = "money")
	private int money;
	@DatabaseField(columnName = "read")
	private int read;

	public ViolationEntity() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getFen() {
		return fen;
	}

	public void setFen(int fen) {
		this.fen = fen;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}

/*
 * Serializable violation bean in which every field but read is a string; it uses the same field
 * names as ViolationEntity, which stores id, carId, fen and money as numbers.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/**
 * A traffic violation: act 违章行为, area 地点, date "yyyy-MM-dd HH:mm", fen 扣分, money 罚款; read is 1 once
 * the user has opened it.
 */
public class Violation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id and carId are text here, so equality compares strings: "7" and "07" differ.
	 */
	private String id;
	private String carId;
	private String act;
	private String area;
	private String code;
	private String date;
	/**
	 * fen and money must be parsed before summing, e.g. Integer.parseInt("3") gives 3, while empty
	 * or non-numeric text makes it throw NumberFormatException.
	 */
	private String fen;
	private String money;
	private int read;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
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

	public String getFen() {
		return fen;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}

/*
 * Car bean whose fields are all strings with underscore names, unlike dtos.CarJson, which carries
 * the same kind of data under camelCase names; copying between the two maps each field by hand,
 * e.g. license to carLicense. Only series and inspectionTime have setters.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/**
 * A car as /fee/restore/ sends it back.
 */
public class CarJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cid;
	private String series;
	private String license;
	private String series_image;
	private String brand;
	private String model;
	private String model_id;
	/**
	 * buy_time, inspectionTime and oil_box stay text, so any parsing into dates or numbers is left
	 * to callers.
	 */
	private String buy_time;
	private String engine_no;
	private String regist_no;
	private String frame_no;
	private String inspectionTime;
	private String oil_box;

	public String getCid() {
		return cid;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getLicense() {
		return license;
	}

	public String getSeries_image() {
		return series_image;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getModel_id() {
		return model_id;
	}

	public String getBuy_time() {
		return buy_time;
	}

	public String getEngine_no() {
		return engine_no;
	}

	public String getRegist_no() {
		return regist_no;
	}

	public String getFrame_no() {
		return frame_no;
	}

	public String getInspectionTime() {
		return inspectionTime;
	}

	public void setInspectionTime(String inspectionTime) {
		this.inspectionTime = inspectionTime;
	}

	public String getOil_box() {
		return oil_box;
	}
}

/*
 * Bean of four string parameters, each with a getter and a setter; dayCount is text too, so a
 * caller formats a count before setting it, e.g. 3 becomes "3".
 */
package cn.valritor.android.models;

/**
 * Parameters of /app/home/{modelId}.
 */
public class HomeRequest {

	private String dayCount;
	private String city;
	private String carLicence;
	private String modelId;

	public String getDayCount() {
		return dayCount;
	}

	public void setDayCount(String dayCount) {
		this.dayCount = dayCount;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCarLicence() {
		return carLicence;
	}

	public void setCarLicence(String carLicence) {
		this.carLicence = carLicence;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
}

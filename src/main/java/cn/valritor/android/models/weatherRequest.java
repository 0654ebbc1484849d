/*
 * Holds the three request parameters as strings: the number of days, the city and the car licence.
 * dayCount is a string, so the caller formats the number itself.
 */
package cn.valritor.android.models;

/**
 * Parameters of the week's weather and restriction request.
 */
public class weatherRequest {

	private String dayCount;
	private String city;
	private String carLicence;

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
}

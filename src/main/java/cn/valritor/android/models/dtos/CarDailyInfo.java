/*
 * Serializable bean tying a date string to that day's weather and driving-constraint objects, each
 * with a getter and a setter.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * Weather and driving restriction of one day on the home reply.
 */
public class CarDailyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	/**
	 * Serializing a CarDailyInfo with these fields set fails with NotSerializableException unless
	 * Weather and DrivingConstraint are Serializable too.
	 */
	private Weather weather;
	private DrivingConstraint drivingConstraint;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	public DrivingConstraint getDrivingConstraint() {
		return drivingConstraint;
	}

	public void setDrivingConstraint(DrivingConstraint drivingConstraint) {
		this.drivingConstraint = drivingConstraint;
	}
}

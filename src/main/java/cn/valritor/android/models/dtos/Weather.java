package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * The weather of one day. temp is a range such as "25℃~18℃"; weatherIcon names the drawable w<icon>2x.
 */
public class Weather implements Serializable {

	private static final long serialVersionUID = 1L;

	private String weatherIcon;
	private String week;
	private String temp;
	private String weatherType;
	private WashAdvice washAdvice;

	public String getWeatherIcon() {
		return weatherIcon;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWeatherType() {
		return weatherType;
	}

	public void setWeatherType(String weatherType) {
		this.weatherType = weatherType;
	}

	public WashAdvice getWashAdvice() {
		return washAdvice;
	}

	public void setWashAdvice(WashAdvice washAdvice) {
		this.washAdvice = washAdvice;
	}
}

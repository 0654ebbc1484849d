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

	public String getWeek() {
		return week;
	}

	public String getTemp() {
		return temp;
	}

	public String getWeatherType() {
		return weatherType;
	}

	public WashAdvice getWashAdvice() {
		return washAdvice;
	}
}

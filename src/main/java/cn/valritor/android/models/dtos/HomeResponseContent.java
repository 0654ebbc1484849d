/*
 * Wraps the home response in two parts: one HomeData for the selected car and a list of
 * CarDailyInfo under the name weather, with neither checked for null.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;
import java.util.List;

public class HomeResponseContent implements Serializable {
	private List<CarDailyInfo> weather;
	private HomeData data;

	public HomeData getData() {
		return data;
	}

	public void setData(HomeData data) {
		this.data = data;
	}

	public List<CarDailyInfo> getWeather() {
		return weather;
	}

	public void setWeather(List<CarDailyInfo> weather) {
		this.weather = weather;
	}

}

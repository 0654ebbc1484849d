/*
 * Groups a Weather, a DrivingConstraint, a text description of that constraint and a date string
 * into one entry. The date stays an unparsed String, and the class is not Serializable, unlike
 * HomeResponseContent, so it cannot travel as a Serializable extra.
 */
package cn.valritor.android.models.dtos;

public class IndexWeather {

	private Weather weather;
	private DrivingConstraint drivingConstraint;
	private String drivingConstraintDescription;
	private String date;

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

	public String getDrivingConstraintDescription() {
		return drivingConstraintDescription;
	}

	public void setDrivingConstraintDescription(
			String drivingConstraintDescription) {
		this.drivingConstraintDescription = drivingConstraintDescription;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}

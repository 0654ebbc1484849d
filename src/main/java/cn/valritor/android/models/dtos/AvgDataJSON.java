/*
 * Holds per-car averages and counts for oil, maintenance and insurance, keyed by carId. Every
 * value, counts included, is a String, so callers must parse them before doing arithmetic and
 * handle null, which the getters pass through unchanged. Unlike most of the other models it does
 * not implement Serializable, so it cannot be put into a Bundle as a Serializable.
 */
package cn.valritor.android.models.dtos;

public class AvgDataJSON {

	private String carId;
	private String avgOilConsumption;
	private String oilCount;
	private String maintenanceCost;
	private String maintenanceCount;
	private String insuranceCost;
	private String insuranceCount;

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getAvgOilConsumption() {
		return avgOilConsumption;
	}

	public void setAvgOilConsumption(String avgOilConsumption) {
		this.avgOilConsumption = avgOilConsumption;
	}

	public String getOilCount() {
		return oilCount;
	}

	public void setOilCount(String oilCount) {
		this.oilCount = oilCount;
	}

	public String getMaintenanceCost() {
		return maintenanceCost;
	}

	public void setMaintenanceCost(String maintenanceCost) {
		this.maintenanceCost = maintenanceCost;
	}

	public String getMaintenanceCount() {
		return maintenanceCount;
	}

	public void setMaintenanceCount(String maintenanceCount) {
		this.maintenanceCount = maintenanceCount;
	}

	public String getInsuranceCost() {
		return insuranceCost;
	}

	public void setInsuranceCost(String insuranceCost) {
		this.insuranceCost = insuranceCost;
	}

	public String getInsuranceCount() {
		return insuranceCount;
	}

	public void setInsuranceCount(String insuranceCount) {
		this.insuranceCount = insuranceCount;
	}

}

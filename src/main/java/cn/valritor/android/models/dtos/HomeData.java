/*
 * Holds the summary of the selected car for a home screen: its identity, image, engine and the
 * cost and violation figures, all as strings. HomeResponseContent pairs one of these with a list
 * of CarDailyInfo. The getters return fields as stored, so a value absent from the response reads
 * as null here, unlike Model, whose cost getters turn null into an empty string.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

public class HomeData implements Serializable {
	private String id; // '选中车辆id',
	/**
	 * seriesId and oilBox carry no description; they are stored and returned as strings like the
	 * rest.
	 */
	private String seriesId;
	private String url; // '选中车辆照片路径地址',
	private String name;// '选中车辆名称',
	private String engine;// '选中车辆排量',
	private String oilBox;
	private String officFuel;// '选中车辆官方油耗',
	private String youhao;// '选中车辆平均油耗',
	private String maintenanceCost;// '选中车辆养护费',
	private String insuranceCost;// '选中车辆保险费',
	private String fuelCost;// '选中车辆其他费用',
	private String total;// '选中车辆总费用',
	/**
	 * Kept as a String even though it is a count, so showing it needs no conversion, but comparing
	 * or summing it needs parsing first.
	 */
	private String violationCount;// '选中车辆违章条数',
    private String upkeepCost;//用车费用

    public String getViolationCount() {
		return violationCount;
	}

	public void setViolationCount(String violationCount) {
		this.violationCount = violationCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getOilBox() {
		return oilBox;
	}

	public void setOilBox(String oilBox) {
		this.oilBox = oilBox;
	}

	public String getOfficFuel() {
		return officFuel;
	}

	public void setOfficFuel(String officFuel) {
		this.officFuel = officFuel;
	}

	public String getYouhao() {
		return youhao;
	}

	public void setYouhao(String youhao) {
		this.youhao = youhao;
	}

	public String getMaintenanceCost() {
		return maintenanceCost;
	}

	public void setMaintenanceCost(String maintenanceCost) {
		this.maintenanceCost = maintenanceCost;
	}

	public String getInsuranceCost() {
		return insuranceCost;
	}

	public void setInsuranceCost(String insuranceCost) {
		this.insuranceCost = insuranceCost;
	}

	public String getFuelCost() {
		return fuelCost;
	}

	public void setFuelCost(String fuelCost) {
		this.fuelCost = fuelCost;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
    /**
     * upkeepCost is separate from total; nothing here sums the cost fields into total.
     */
    public String getUpkeepCost() {
        return upkeepCost;
    }

    public void setUpkeepCost(String upkeepCost) {
        this.upkeepCost = upkeepCost;
    }
}

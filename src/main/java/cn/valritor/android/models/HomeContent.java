/*
 * Serializable holder of four values with plain getters and setters: fuel and maintenance_cost as
 * strings, hot as a Remark and driving as a HomeDrive. Nothing here parses the strings or checks
 * for null.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class HomeContent implements Serializable {

	private String fuel;// 今日油耗费用
	private Remark hot;// 热点提醒
	private HomeDrive driving;// 驾驶任务
    private String maintenance_cost;



	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public Remark getHot() {
		return hot;
	}

	public void setHot(Remark hot) {
		this.hot = hot;
	}

	public HomeDrive getDriving() {
		return driving;
	}

	public void setDriving(HomeDrive driving) {
		this.driving = driving;
	}

    public String getMaintenance_cost() {
        return maintenance_cost;
    }

    public void setMaintenance_cost(String maintenance_cost) {
        this.maintenance_cost = maintenance_cost;
    }
}

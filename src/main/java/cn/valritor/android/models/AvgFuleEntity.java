/*
 * Serializable holder of five float figures with plain getters and setters. Each is 0 until set,
 * and nothing here computes or checks them.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class AvgFuleEntity implements Serializable {
	private float sum;// 汇总加油金额
	private float mils;// 此次加油公里
	private float avg;// 平均油耗
	private float per_mils;
	private float total_mils;

	public float getSum() {
		return sum;
	}

	public void setSum(float sum) {
		this.sum = sum;
	}

	public float getMils() {
		return mils;
	}

	public void setMils(float mils) {
		this.mils = mils;
	}

	public float getAvg() {
		return avg;
	}

	public void setAvg(float avg) {
		this.avg = avg;
	}

	public float getPer_mils() {
		return per_mils;
	}

	public void setPer_mils(float per_mils) {
		this.per_mils = per_mils;
	}

	public float getTotal_mils() {
		return total_mils;
	}

	public void setTotal_mils(float total_mils) {
		this.total_mils = total_mils;
	}
}

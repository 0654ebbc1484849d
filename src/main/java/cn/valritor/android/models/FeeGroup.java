package cn.valritor.android.models;

import java.util.List;

/**
 * One month of a grouped fee list: key is the month header row, data its fees.
 */
public class FeeGroup {

	private Fee key;
	private List<Fee> data;

	public Fee getKey() {
		return key;
	}

	public void setKey(Fee key) {
		this.key = key;
	}

	public List<Fee> getData() {
		return data;
	}

	public void setData(List<Fee> data) {
		this.data = data;
	}
}

/*
 * Pairs a maker's key with its list of series, both plain fields with getters and setters; data
 * stays null until set.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.Series;

import java.util.List;

/**
 * The series of one maker.
 */
public class SeriesContent {

	private String key;
	private List<Series> data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Series> getData() {
		return data;
	}

	public void setData(List<Series> data) {
		this.data = data;
	}
}

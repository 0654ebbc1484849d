/*
 * Pairs an index letter with its list of brands, both with getters and setters; data stays null
 * until set.
 */
package cn.valritor.android.models.dtos;

import java.util.List;

/**
 * The brands under one index letter.
 */
public class BrandKeyResult {

	private String key;
	private List<Brand> data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Brand> getData() {
		return data;
	}

	public void setData(List<Brand> data) {
		this.data = data;
	}
}

/*
 * Pairs a group key with its list of models, both plain fields with getters and setters; data
 * stays null until set.
 */
package cn.valritor.android.models;

import cn.valritor.android.models.dtos.Model;

import java.util.List;

/**
 * The models of one group (e.g. year).
 */
public class ModelContent {

	private String key;
	private List<Model> data;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<Model> getData() {
		return data;
	}

	public void setData(List<Model> data) {
		this.data = data;
	}
}

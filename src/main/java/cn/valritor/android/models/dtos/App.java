/*
 * Serializable bean for a listed app; the name, download link and icon have getters only, and desc
 * is the only field that can be set through a method.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * An app recommended to car owners.
 */
public class App implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String downLoadUrl;
	private String icon;
	private String desc;

	public String getAppName() {
		return appName;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public String getIcon() {
		return icon;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}

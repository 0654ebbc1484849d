package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /station/inspections/ and /app/trafficbureaus.
 */
public class SiteContent {

	private boolean error;
	private int code;
	private String message;
	private List<Site> content;

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Site> getContent() {
		return content;
	}

	public void setContent(List<Site> content) {
		this.content = content;
	}
}

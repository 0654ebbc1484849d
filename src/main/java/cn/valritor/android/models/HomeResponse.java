package cn.valritor.android.models;

import cn.valritor.android.models.dtos.HomeResponseContent;

/**
 * Reply of /app/home/{modelId}.
 */
public class HomeResponse {

	private boolean error;
	private int code;
	private String message;
	private HomeResponseContent content;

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

	public HomeResponseContent getContent() {
		return content;
	}

	public void setContent(HomeResponseContent content) {
		this.content = content;
	}
}

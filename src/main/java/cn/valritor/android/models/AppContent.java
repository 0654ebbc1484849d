package cn.valritor.android.models;

import cn.valritor.android.models.dtos.App;

import java.util.List;

/**
 * Reply of /apps/.
 */
public class AppContent {

	private boolean error;
	private int code;
	private String message;
	private List<App> content;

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

	public List<App> getContent() {
		return content;
	}

	public void setContent(List<App> content) {
		this.content = content;
	}
}

package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /car/series/{brandId}/.
 */
public class SeriesResponse {

	private boolean error;
	private int code;
	private String message;
	private List<SeriesContent> content;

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

	public List<SeriesContent> getContent() {
		return content;
	}

	public void setContent(List<SeriesContent> content) {
		this.content = content;
	}
}

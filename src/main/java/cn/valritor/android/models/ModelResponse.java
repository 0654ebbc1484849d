package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /car/models/{seriesId}/.
 */
public class ModelResponse {

	private boolean error;
	private int code;
	private String message;
	private List<ModelContent> content;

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

	public List<ModelContent> getContent() {
		return content;
	}

	public void setContent(List<ModelContent> content) {
		this.content = content;
	}
}

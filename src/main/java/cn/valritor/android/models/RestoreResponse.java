package cn.valritor.android.models;

import cn.valritor.android.models.dtos.RestoreJSON;

/**
 * Reply of /fee/restore/: the user's cars, each with its fees.
 */
public class RestoreResponse {

	private boolean error;
	private int code;
	private String message;
	private RestoreJSON[] content;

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

	public RestoreJSON[] getContent() {
		return content;
	}

	public void setContent(RestoreJSON[] content) {
		this.content = content;
	}
}

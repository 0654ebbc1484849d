package cn.valritor.android.models;

import cn.valritor.android.models.dtos.BrandKeyResult;

import java.util.List;

/**
 * Reply of /car/brands/: brands grouped by letter, the hot ones first.
 */
public class BrandContent {

	private boolean error;
	private int code;
	private String message;
	private List<BrandKeyResult> content;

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

	public List<BrandKeyResult> getContent() {
		return content;
	}

	public void setContent(List<BrandKeyResult> content) {
		this.content = content;
	}
}

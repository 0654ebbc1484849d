package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /fee/insurances/.
 */
public class Insurance {

	private boolean error;
	private int code;
	private String message;
	private List<InsuranceCompany> content;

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

	public List<InsuranceCompany> getContent() {
		return content;
	}

	public void setContent(List<InsuranceCompany> content) {
		this.content = content;
	}
}

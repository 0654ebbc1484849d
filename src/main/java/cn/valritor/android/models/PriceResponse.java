package cn.valritor.android.models;

/**
 * Reply of /app/feedbacks.
 */
public class PriceResponse {

	private boolean error;
	private int code;
	private String message;
	private PriceContent content;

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

	public PriceContent getContent() {
		return content;
	}

	public void setContent(PriceContent content) {
		this.content = content;
	}
}

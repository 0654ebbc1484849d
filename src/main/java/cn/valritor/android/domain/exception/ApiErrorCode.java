package cn.valritor.android.domain.exception;

/**
 * An error answered by the server: its code and the message to show.
 */
public class ApiErrorCode {
	private int code;
	private String message;

	public ApiErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

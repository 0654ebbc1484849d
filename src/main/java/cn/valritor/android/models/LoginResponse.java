package cn.valritor.android.models;

/**
 * Reply of login, register and the profile updates.
 */
public class LoginResponse {

	private boolean error;
	private int code;
	private String message;
	private LoginContent content;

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

	public LoginContent getContent() {
		return content;
	}

	public void setContent(LoginContent content) {
		this.content = content;
	}
}

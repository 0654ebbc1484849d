package cn.valritor.android.models;

/**
 * Reply of /user/profile/. content is null when the server has no profile.
 */
public class UserResponse {

	private boolean error;
	private int code;
	private String message;
	private Author content;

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

	public Author getContent() {
		return content;
	}

	public void setContent(Author content) {
		this.content = content;
	}
}

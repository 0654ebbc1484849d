package cn.valritor.android.models;

/**
 * A reply of the server: error flag, code, message and the content; the replies whose content is read
 * name its type, a caller that doesn't read it takes this one as it is.
 */
public class Response<T> {

	private boolean error;
	private int code;
	private String message;
	private T content;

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

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}
}

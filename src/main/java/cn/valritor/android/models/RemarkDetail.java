package cn.valritor.android.models;

/**
 * Reply of /community/post/{id}/.
 */
public class RemarkDetail {

	private boolean error;
	private int code;
	private String message;
	private Remark content;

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

	public Remark getContent() {
		return content;
	}

	public void setContent(Remark content) {
		this.content = content;
	}
}

package cn.valritor.android.models;

/**
 * Reply carrying a page of posts or comments.
 */
public class RemarkEntity {

	private boolean error;
	private int code;
	private String message;
	private RemarkContent content;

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

	public RemarkContent getContent() {
		return content;
	}

	public void setContent(RemarkContent content) {
		this.content = content;
	}
}

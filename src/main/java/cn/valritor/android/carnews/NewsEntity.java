package cn.valritor.android.carnews;

/**
 * Reply envelope of the news list: error flag, code, message and the page.
 */
public class NewsEntity {

	private boolean error;
	private int code;
	private String message;
	private NewsContent content;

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

	public NewsContent getContent() {
		return content;
	}

	public void setContent(NewsContent content) {
		this.content = content;
	}
}

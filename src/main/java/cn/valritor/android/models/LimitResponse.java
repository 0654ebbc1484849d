package cn.valritor.android.models;

/**
 * Reply of /car/limit/: the restricted days, "yyyy-MM-dd".
 */
public class LimitResponse {

	private String[] content;

	public String[] getContent() {
		return content;
	}

	public void setContent(String[] content) {
		this.content = content;
	}
}

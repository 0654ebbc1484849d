package cn.valritor.android.carnews;

import java.io.Serializable;

/**
 * One news article of the list; Gson fills it from the server's JSON keys, and the list is cached
 * to a file, so it is Serializable.
 */
public class News implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String image;
	private String summary;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public String getSummary() {
		return summary;
	}
}

package cn.valritor.android.models;

import java.io.Serializable;

/**
 * A message to the user: who commented, the comment, and when.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private Author user_from;
	private Remark comment;
	private String post_time;

	public Author getUser_from() {
		return user_from;
	}

	public Remark getComment() {
		return comment;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
}

/*
 * Serializable bean of a user's nickname, gender, three avatar sizes and three counters; only
 * nickname and comment_count can be set through methods.
 */
package cn.valritor.android.models;

import java.io.Serializable;

/**
 * A community user: the author of a post or comment, and the profile of the logged-in user.
 */
public class Author implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nickname;
	private String gender;
	/**
	 * The three avatar fields are separate strings; nothing here falls back from one size to
	 * another when one is null.
	 */
	private String avatar_small;
	private String avatar_middle;
	private String avatar_large;
	/**
	 * post_count and message_count have getters only, so no method of this class changes them.
	 */
	private int post_count;
	private int comment_count;
	private int message_count;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public int getPost_count() {
		return post_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getMessage_count() {
		return message_count;
	}
}

/*
 * Maps the users table for ORMLite: the server user id, nickname, login details, token and a sync
 * flag. ORMLite reads and writes the fields directly, so open_id and platform are stored and
 * loaded even though the class offers only setters for them.
 */
package cn.valritor.android.domain.models;

import cn.valritor.android.domain.api.IEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The local user (one row): the server user id and the social login it came from.
 */
@DatabaseTable(tableName = "users")
public class UserEntity implements IEntity {

	/**
	 * Without allowGeneratedIdInsert, the database picks the id on create and ORMLite writes it
	 * back here; a value set beforehand is not inserted.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private long id;
	/**
	 * userID is a text column separate from the numeric key id.
	 */
	@DatabaseField(columnName = "user_id")
	private String userID;
	@DatabaseField(columnName = "nickname")
	private String nickname;
	@DatabaseField(columnName = "open_id")
	private String openID;
	@DatabaseField(columnName = "platform")
	private String platform;
	@DatabaseField(columnName = "user_token")
	private String userToken;
	@DatabaseField(columnName = "sync_flag")
	private int syncFlag;

	public UserEntity() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}
}

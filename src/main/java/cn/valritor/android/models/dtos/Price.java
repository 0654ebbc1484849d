/*
 * Plain data holder for one owner review: the model it belongs to, the review text, the reviewer's
 * city and the posting time, all kept as strings. PriceCarAdapter shows content, city and time in
 * each row; modelId is not read there.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * An owner review of a model, as /app/feedbacks lists it.
 */
public class Price implements Serializable {

	private static final long serialVersionUID = 1L;

	private String modelId;
	private String content;
	private String userCity;
	/**
	 * Kept as received; PriceCarAdapter puts it on screen without reformatting it.
	 */
	private String time;

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}

/*
 * Bean of three string fields with getters and setters; modelId is text too, so a numeric id is
 * sent in its string form, and nothing here checks that content is non-empty.
 */
package cn.valritor.android.models;

/**
 * Body of /app/feedback: an owner review of a model.
 */
public class PriceRequest {

	private String modelId;
	private String content;
	private String userCity;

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
}

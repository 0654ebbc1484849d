/*
 * Serializable catalogue bean: id, brandId, name and key have getters and setters, while logo has
 * only a getter.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * A car maker in the catalogue. key is its index letter.
 */
public class Brand implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id and brandId are separate strings, and nothing here keeps them equal, so code picks
	 * whichever its request needs.
	 */
	private String id;
	private String brandId;
	private String name;
	private String key;
	private String logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLogo() {
		return logo;
	}
}

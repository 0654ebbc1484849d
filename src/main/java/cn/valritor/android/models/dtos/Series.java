/*
 * Plain data holder for one car series: its id, display name, picture reference and maker group
 * name, all strings. Because it is Serializable, instances can be passed as Intent or Bundle
 * extras.
 */
package cn.valritor.android.models.dtos;

import java.io.Serializable;

/**
 * A car series; rootSeriesName is the maker group it is listed under.
 */
public class Series implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Has a getter but no setter, unlike the other three fields.
	 */
	private String picture;
	private String rootSeriesName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public String getRootSeriesName() {
		return rootSeriesName;
	}

	public void setRootSeriesName(String rootSeriesName) {
		this.rootSeriesName = rootSeriesName;
	}
}

/*
 * Serializable holder of four public string fields: id, key, name and isHot.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class City implements Serializable{
	private static final long serialVersionUID = -4269623964943506180L;
	public String id;
	public String key;
	public String name;
	public String isHot;
}

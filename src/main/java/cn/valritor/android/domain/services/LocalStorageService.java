package cn.valritor.android.domain.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

/**
 * Settings kept on the device: the chosen city, the last violation form entries and the app
 * version seen at the last start. Getters never return null.
 */
public class LocalStorageService {

	private static final String PREFS = "local_storage";
	private static final String DEFAULT_CITY = "北京";

	private SharedPreferences sp;

	@Inject
	public LocalStorageService(Context context) {
		sp = context.getSharedPreferences(PREFS, 0);
	}

	private String get(String key, String def) {
		return sp.getString(key, def);
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value == null ? "" : value).commit();
	}

	public String getCity() {
		String city = get("city", DEFAULT_CITY);
		return city.length() == 0 ? DEFAULT_CITY : city;
	}

	public void setCity(String city) {
		put("city", city);
	}

	// 违章查询表单
	public String getCityV() {
		return get("cityV", "");
	}

	public void setCityV(String city) {
		put("cityV", city);
	}

	public String getlicenseV() {
		return get("licenseV", "");
	}

	public void setlicenseV(String license) {
		put("licenseV", license);
	}

	public String getengine_noV() {
		return get("engine_noV", "");
	}

	public void setengine_noV(String engineNo) {
		put("engine_noV", engineNo);
	}

	public String getframe_noV() {
		return get("frame_noV", "");
	}

	public void setframe_noV(String frameNo) {
		put("frame_noV", frameNo);
	}

	public String getregist_noV() {
		return get("regist_noV", "");
	}

	public void setregist_noV(String registNo) {
		put("regist_noV", registNo);
	}

	/**
	 * The version name stored at the last start, "" on the first start.
	 */
	public String getVersionFromSharedPre() {
		return get("version", "");
	}

	public void setVersionToSharedPre(String version) {
		put("version", version);
	}
}

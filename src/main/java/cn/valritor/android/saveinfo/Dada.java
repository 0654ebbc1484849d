package cn.valritor.android.saveinfo;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valritor.android.domain.services.ValriTorService;

/**
 * Keeps the device token sent in the deviceToken header. It is worked out once from the device
 * and stored, so every request carries the same value.
 */
public class Dada {

	private static final String PREFS = "dada";
	private static final String KEY_DEVICE_TOKEN = "deviceToken";

	private Context context;

	public Dada(Context context) {
		this.context = context;
	}

	public String getDeviceToken() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
		String token = sp.getString(KEY_DEVICE_TOKEN, null);
		if (token == null || token.length() == 0) {
			token = ValriTorService.getDeviceToken(context);
			sp.edit().putString(KEY_DEVICE_TOKEN, token).commit();
		}
		return token;
	}
}

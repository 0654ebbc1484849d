/*
 * Acts as a pass-through target for push messages. Each intent it gets, at creation or later, is
 * read for an "action" extra, which is handed to UrlRouter, and then the activity finishes at
 * once.
 */
package com.zalremex.push;

import android.content.Intent;
import android.os.Bundle;

import com.zalremex.app.baseActivity.MonitoredActivity;
import com.zalremex.util.route.UrlRouter;

import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Set;

/**
 * 消息广播接收
 */
public class MessageActivity extends MonitoredActivity {
	public final String className = "com.fasthand.service" + ".MessageActivity";

	@Override
	public void q() {
		// to remind this page is monitored.
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		finish();
	}

	/**
	 * 接收处理广播消息
	 */
	private void handleIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			// Hashtable throws NullPointerException on null values, hence the null check;
			// getString gives null for extras that are not strings.
			Hashtable<String, String> startParameter = new Hashtable<String, String>();
			for (String key : keys) {
				String value = bundle.getString(key);
				if (value != null) {
					startParameter.put(key, value);
				}
			}
			if (startParameter.containsKey("action")) {
				// The action is URL-decoded before routing, e.g. "page%3Fid%3D3" becomes
				// "page?id=3", and a '+' becomes a space.
				String action= URLDecoder.decode(startParameter.get("action"));
				UrlRouter.open(this,action);
			}
		}
	}

}

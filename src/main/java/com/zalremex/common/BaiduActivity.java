/*
 * Shows a screen whose only content is a BaiduMapFragment: startBaiduMap launches this activity,
 * and onCreate puts the fragment into the window's content view the first time it is created.
 */
package com.zalremex.common;

import android.content.Context;
import android.content.Intent;
import android.mysupport.v4.app.FragmentTransaction;
import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;

/**
 * 百度地图
 */
public class BaiduActivity extends MyFragmentActivity {

	/**
	 * 打开百度地图
	 */
	public static void startBaiduMap(Context context) {
		Intent intent = new Intent(context, BaiduActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets any Context start this activity, including a non-Activity
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(BaiduActivity.class.getName() + "baiduMap");
		context.startActivity(intent);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only when there is no saved state, so a recreated activity does
		// not stack a second map fragment on the restored one.
		if (savedInstanceState == null) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, BaiduMapFragment.newInstance());
		ft.commit();
		}
	};
	
	@Override
	public void q() {
	};
}

/*
 * Stand-in for the Sina Weibo SDK's client sign-in (the sign-in service can't be had here): there
 * is no Weibo client to hand over to, so it signs in the way its WeiboAuth does, and no activity
 * result ever comes back for it.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final WeiboAuth auth;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        this.auth = auth;
    }

    public void authorize(WeiboAuthListener listener) {
        auth.anthorize(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

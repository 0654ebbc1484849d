/*
 * Stand-in for the Sina Weibo SDK's web sign-in (the sign-in service can't be had here): anthorize
 * completes later on the main thread for the test identity in signin/identity.properties, handing
 * the listener the uid, access_token and expires_in (seconds) the sign-in page would return.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import signin.TestIdentity;

public class WeiboAuth {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }

    public void anthorize(final WeiboAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle values = new Bundle();
                values.putString("uid", TestIdentity.get("uid"));
                values.putString("access_token", TestIdentity.get("access_token"));
                values.putString("expires_in", TestIdentity.get("expires_in"));
                listener.onComplete(values);
            }
        });
    }
}

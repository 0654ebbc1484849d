/*
 * Stand-in for Umeng socialize's client sign-in handler (the sign-in service can't be had here):
 * one per platform, known by the request code its sign-in activity would answer to. No platform
 * client exists to start, so no answer ever comes back to authorizeCallBack.
 */
package com.umeng.socialize.controller;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMSsoHandler {
    private static final int REQUEST_CODE_BASE = 0x5500;

    private final SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public int getRequestCode() {
        return REQUEST_CODE_BASE + platform.ordinal();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

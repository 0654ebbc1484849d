/*
 * Stand-in for Umeng socialize's share settings (the share service can't be had here): keeps the
 * platforms taken out of or ordered in the share panel, the client sign-in handlers by request
 * code, and the WeChat and QQ settings.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
    private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
    private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();
    private final Map<SHARE_MEDIA, Object> platforms = new EnumMap<SHARE_MEDIA, Object>(SHARE_MEDIA.class);

    SocializeConfig() {
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    public void removePlatform(SHARE_MEDIA... media) {
        removed.addAll(Arrays.asList(media));
    }

    public void setPlatformOrder(SHARE_MEDIA... media) {
        order.clear();
        order.addAll(Arrays.asList(media));
    }

    public UMWXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
        UMWXHandler handler = new UMWXHandler(appId, targetUrl);
        platforms.put(SHARE_MEDIA.WEIXIN, handler);
        return handler;
    }

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
        UMWXHandler handler = new UMWXHandler(appId, targetUrl);
        platforms.put(SHARE_MEDIA.WEIXIN_CIRCLE, handler);
        return handler;
    }

    public void supportQQPlatform(Activity activity, String targetUrl) {
        platforms.put(SHARE_MEDIA.QQ, targetUrl);
    }
}

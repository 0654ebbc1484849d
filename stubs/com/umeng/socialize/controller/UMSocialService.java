/*
 * Stand-in for Umeng socialize's service (the share and sign-in services can't be had here).
 * Sharing: there is no platform to hand the content, image and links to, so setting them and
 * openShare do nothing. Sign-in: doOauthVerify completes later on the main thread for the test
 * identity in signin/identity.properties (uid, access_token, expires_in), and
 * getPlatformInfo then answers status 200 with that identity's uid, openid, profile_image_url and
 * gender ("1" for 女, "0" for 男); before a sign-in it answers 401 with no info.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import signin.TestIdentity;

public class UMSocialService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocializeConfig config = new SocializeConfig();
    private final Set<SHARE_MEDIA> signedIn = EnumSet.noneOf(SHARE_MEDIA.class);

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMImage media) {
    }

    public void setAppWebSite(SHARE_MEDIA media, String url) {
    }

    public void openShare(Activity activity, boolean forceLogin) {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                signedIn.add(platform);
                Bundle values = new Bundle();
                values.putString("uid", TestIdentity.get("uid"));
                values.putString("access_token", TestIdentity.get("access_token"));
                values.putString("expires_in", TestIdentity.get("expires_in"));
                listener.onComplete(values, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn.contains(platform)) {
                    listener.onComplete(401, null);
                    return;
                }
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", TestIdentity.get("uid"));
                info.put("openid", TestIdentity.get("openid"));
                info.put("profile_image_url", TestIdentity.get("avatar_url"));
                info.put("gender", "女".equals(TestIdentity.get("gender")) ? "1" : "0");
                listener.onComplete(200, info);
            }
        });
    }
}

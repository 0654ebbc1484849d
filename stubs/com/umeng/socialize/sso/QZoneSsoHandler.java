/*
 * Stand-in for Umeng socialize's QQ Zone client sign-in handler (the service can't be had here).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {
    public QZoneSsoHandler(Activity activity) {
        super(SHARE_MEDIA.QZONE);
    }
}

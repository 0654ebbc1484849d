/*
 * Stand-in for Umeng socialize's Tencent Weibo client sign-in handler (the service can't be had
 * here).
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {
    public TencentWBSsoHandler() {
        super(SHARE_MEDIA.TENCENT);
    }
}

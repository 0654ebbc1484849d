/*
 * Stand-in for Umeng socialize's platform list (the share and sign-in services can't be had here):
 * the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, TENCENT, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, RENREN, DOUBAN, EMAIL, SMS
}

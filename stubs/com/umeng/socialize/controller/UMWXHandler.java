/*
 * Stand-in for Umeng socialize's WeChat handler (the share service can't be had here): keeps the
 * WeChat app id, the shared link and the titles a share to WeChat or Moments would carry.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {
    private final String appId;
    private final String targetUrl;
    private String wxTitle;
    private String circleTitle;

    UMWXHandler(String appId, String targetUrl) {
        this.appId = appId;
        this.targetUrl = targetUrl;
    }

    public void setWXTitle(String title) {
        wxTitle = title;
    }

    public void setCircleTitle(String title) {
        circleTitle = title;
    }
}

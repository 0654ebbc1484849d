/*
 * Stand-in for the Sina Weibo SDK's WeiboException (the sign-in service can't be had here).
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
}

/*
 * Stand-in for Umeng socialize's exception (the share and sign-in services can't be had here).
 */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}

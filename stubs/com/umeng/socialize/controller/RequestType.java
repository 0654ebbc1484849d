/*
 * Stand-in for Umeng socialize's request type (the share and sign-in services can't be had here).
 */
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}

/*
 * Stand-in for the Tencent open SDK's UiError (the sign-in service can't be had here): what a
 * failed sign-in reports. The stand-in sign-in does not fail.
 */
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}

/*
 * Stand-in for the Tencent open SDK's NetworkUnavailableException (the sign-in service can't be had
 * here).
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}

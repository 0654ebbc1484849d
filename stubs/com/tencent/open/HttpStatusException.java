/*
 * Stand-in for the Tencent open SDK's HttpStatusException (the sign-in service can't be had here).
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
}

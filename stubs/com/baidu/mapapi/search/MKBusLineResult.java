/*
 * Stand-in for the Baidu search SDK's MKBusLineResult (the map service can't be had here): a bus line search result.
 * The app makes no such search, so none is ever delivered.
 */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}

/*
 * Stand-in for the Baidu search SDK's MKDrivingRouteResult (the map service can't be had here): a driving route search result.
 * The app makes no such search, so none is ever delivered.
 */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}

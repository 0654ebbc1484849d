/*
 * Stand-in for the Baidu search SDK's MKWalkingRouteResult (the map service can't be had here): a walking route search result.
 * The app makes no such search, so none is ever delivered.
 */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}

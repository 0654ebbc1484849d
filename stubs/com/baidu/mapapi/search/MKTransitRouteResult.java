/*
 * Stand-in for the Baidu search SDK's MKTransitRouteResult (the map service can't be had here): a transit route search result.
 * The app makes no such search, so none is ever delivered.
 */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}

/*
 * Stand-in for the Baidu search SDK's MKShareUrlResult (the map service can't be had here): a share-link search result.
 * The app makes no such search, so none is ever delivered.
 */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}

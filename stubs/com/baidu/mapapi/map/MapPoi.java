/*
 * Stand-in for the Baidu map SDK's MapPoi (the SDK can't be had here): a place label on the map.
 * The stand-in map draws no labels, so none is ever clicked.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}

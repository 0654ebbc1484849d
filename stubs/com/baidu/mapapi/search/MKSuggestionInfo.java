/*
 * Stand-in for the Baidu search SDK's MKSuggestionInfo (the map service can't be had here): one
 * suggested keyword.
 */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
    public String key;
}

/*
 * Stand-in for the Baidu search SDK's MKCityListInfo (the map service can't be had here): a city
 * where a keyword has matches.
 */
package com.baidu.mapapi.search;

public class MKCityListInfo {
    public String city;
}

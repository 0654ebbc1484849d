/*
 * Stand-in for the Baidu search SDK's MKPoiInfo (the map service can't be had here): one place
 * found by a search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
}

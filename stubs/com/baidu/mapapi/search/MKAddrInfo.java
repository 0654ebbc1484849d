/*
 * Stand-in for the Baidu search SDK's MKAddrInfo (the map service can't be had here): the answer to
 * a geocode (address to point) or reverse geocode (point to address).
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public static final int MK_GEOCODE = 0;
    public static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public GeoPoint geoPt;
    public String strAddr;
}

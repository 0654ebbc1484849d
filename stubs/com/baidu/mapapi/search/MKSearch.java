/*
 * Stand-in for the Baidu search SDK's MKSearch (the map service can't be had here): answers nearby
 * place searches, geocodes and reverse geocodes from the small table of places in places.txt
 * (next to this class on the classpath), delivering each answer later on the main thread. A search
 * that finds nothing answers with a non-zero error and no result.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MKSearch {
    /** Error code of a search that found nothing. */
    static final int NOT_FOUND = 100;
    /** A reverse geocode names the nearest place within this many metres, else only its city. */
    private static final double ADDRESS_RANGE = 1000;
    private static final double CITY_RANGE = 50000;

    private static List<Place> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    /**
     * The manager argument is ignored in this stub, so searches answer even without a started
     * engine, unlike the SDK, whose searches run through that manager.
     */
    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int poiSearchNearBy(String key, final GeoPoint center, int radius) {
        final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        List<Place> near = new ArrayList<Place>();
        for (Place place : places()) {
            if (matches(key, place) && distance(center, place.point) <= radius) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(center, a.point), distance(center, b.point));
            }
        });
        for (Place place : near) {
            MKPoiInfo info = new MKPoiInfo();
            info.name = place.name;
            info.address = place.address;
            info.pt = place.point;
            found.add(info);
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                if (found.isEmpty()) {
                    listener.onGetPoiResult(null, 0, NOT_FOUND);
                } else {
                    listener.onGetPoiResult(new MKPoiResult(found), 0, 0);
                }
            }
        });
        return 0;
    }

    public int geocode(String address, String city) {
        List<Place> inCity = new ArrayList<Place>();
        for (Place place : places()) {
            if (city == null || city.isEmpty() || sameCity(city, place.city)) {
                inCity.add(place);
            }
        }
        MKAddrInfo info = null;
        if (!inCity.isEmpty() && address != null) {
            info = new MKAddrInfo();
            info.type = MKAddrInfo.MK_GEOCODE;
            // The place whose address shares the longest beginning with the one asked for, after
            // the city; with no street in common, the middle of the city's places.
            Place best = null;
            int bestLength = 0;
            for (Place place : inCity) {
                int length = commonPrefix(afterCity(address, place.city), afterCity(place.address, place.city));
                if (length > bestLength) {
                    best = place;
                    bestLength = length;
                }
            }
            if (best != null) {
                info.geoPt = best.point;
                info.strAddr = best.address;
            } else {
                long lat = 0;
                long lon = 0;
                for (Place place : inCity) {
                    lat += place.point.getLatitudeE6();
                    lon += place.point.getLongitudeE6();
                }
                info.geoPt = new GeoPoint((int) (lat / inCity.size()), (int) (lon / inCity.size()));
                info.strAddr = inCity.get(0).city;
            }
        }
        deliverAddress(info);
        return 0;
    }

    public int reverseGeocode(GeoPoint point) {
        Place nearest = null;
        for (Place place : places()) {
            if (nearest == null || distance(point, place.point) < distance(point, nearest.point)) {
                nearest = place;
            }
        }
        MKAddrInfo info = null;
        if (nearest != null && distance(point, nearest.point) <= CITY_RANGE) {
            info = new MKAddrInfo();
            info.type = MKAddrInfo.MK_REVERSEGEOCODE;
            info.geoPt = point;
            info.strAddr = distance(point, nearest.point) <= ADDRESS_RANGE ? nearest.address : nearest.city;
        }
        deliverAddress(info);
        return 0;
    }

    private void deliverAddress(final MKAddrInfo info) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, info == null ? NOT_FOUND : 0);
            }
        });
    }

    private void deliver(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    answer.run();
                }
            }
        });
    }

    /** A blank keyword matches nothing; otherwise its characters must appear in order. */
    private static boolean matches(String key, Place place) {
        if (key == null || key.trim().isEmpty()) {
            return false;
        }
        String text = place.name + place.address;
        int from = 0;
        for (char c : key.trim().toCharArray()) {
            from = text.indexOf(c, from);
            if (from < 0) {
                return false;
            }
            from++;
        }
        return true;
    }

    private static boolean sameCity(String asked, String city) {
        return asked.contains(city) || city.contains(asked);
    }

    private static String afterCity(String address, String city) {
        String shortName = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        if (address.startsWith(city)) {
            return address.substring(city.length());
        }
        return address.startsWith(shortName) ? address.substring(shortName.length()) : address;
    }

    private static int commonPrefix(String a, String b) {
        int n = 0;
        while (n < a.length() && n < b.length() && a.charAt(n) == b.charAt(n)) {
            n++;
        }
        return n;
    }

    /** Great-circle distance in metres. */
    static double distance(GeoPoint a, GeoPoint b) {
        double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
        double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<Place>();
            InputStream in = MKSearch.class.getResourceAsStream("places.txt");
            if (in == null) {
                throw new IllegalStateException("places.txt is missing from the classpath");
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    list.add(new Place(f[0], f[1], f[2], new GeoPoint(
                            (int) Math.round(Double.parseDouble(f[3]) * 1E6),
                            (int) Math.round(Double.parseDouble(f[4]) * 1E6))));
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }

    private static class Place {
        final String name;
        final String address;
        final String city;
        final GeoPoint point;

        Place(String name, String address, String city, GeoPoint point) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.point = point;
        }
    }
}

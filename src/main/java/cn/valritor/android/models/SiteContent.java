package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /station/inspections/ and /app/trafficbureaus.
 */
public class SiteContent extends Response<List<Site>> {
}

package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /car/series/{brandId}/.
 */
public class SeriesResponse extends Response<List<SeriesContent>> {
}

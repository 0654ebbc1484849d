package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /citys/.
 */
public class CityEntity extends Response<List<City>> {
}

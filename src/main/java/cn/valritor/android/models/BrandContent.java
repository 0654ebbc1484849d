package cn.valritor.android.models;

import cn.valritor.android.models.dtos.BrandKeyResult;

import java.util.List;

/**
 * Reply of /car/brands/: brands grouped by letter, the hot ones first.
 */
public class BrandContent extends Response<List<BrandKeyResult>> {
}

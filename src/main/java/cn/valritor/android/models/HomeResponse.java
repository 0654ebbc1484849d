package cn.valritor.android.models;

import cn.valritor.android.models.dtos.HomeResponseContent;

/**
 * Reply of /app/home/{modelId}.
 */
public class HomeResponse extends Response<HomeResponseContent> {
}

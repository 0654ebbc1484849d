package cn.valritor.android.models.dtos;

import cn.valritor.android.models.Response;

/**
 * Reply of /faqs/v/.
 */
public class FaqContent extends Response<Object> {
}

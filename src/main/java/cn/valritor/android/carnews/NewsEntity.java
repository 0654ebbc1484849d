package cn.valritor.android.carnews;

import cn.valritor.android.models.Response;

/**
 * Reply envelope of the news list: error flag, code, message and the page.
 */
public class NewsEntity extends Response<NewsContent> {
}

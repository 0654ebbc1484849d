package cn.valritor.android.models;

/**
 * Reply of /app/feedbacks.
 */
public class PriceResponse extends Response<PriceContent> {
}

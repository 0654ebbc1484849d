package cn.valritor.android.models;

/**
 * Reply carrying a page of posts or comments.
 */
public class RemarkEntity extends Response<RemarkContent> {
}

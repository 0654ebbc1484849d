package cn.valritor.android.models;

/**
 * Reply of /community/post/{id}/.
 */
public class RemarkDetail extends Response<Remark> {
}

package cn.valritor.android.models;

import cn.valritor.android.models.dtos.RestoreJSON;

/**
 * Reply of /fee/restore/: the user's cars, each with its fees.
 */
public class RestoreResponse extends Response<RestoreJSON[]> {
}

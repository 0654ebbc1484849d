package cn.valritor.android.models;

import java.util.List;

/**
 * Reply of /car/models/{seriesId}/.
 */
public class ModelResponse extends Response<List<ModelContent>> {
}

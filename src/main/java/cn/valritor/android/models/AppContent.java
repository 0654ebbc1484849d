package cn.valritor.android.models;

import cn.valritor.android.models.dtos.App;

import java.util.List;

/**
 * Reply of /apps/.
 */
public class AppContent extends Response<List<App>> {
}

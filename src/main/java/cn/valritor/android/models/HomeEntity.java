package cn.valritor.android.models;

/**
 * Reply of /home/.
 */
public class HomeEntity extends Response<HomeContent> {
}

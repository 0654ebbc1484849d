package cn.valritor.android;

import android.view.View;

/**
 * One tab of the main screen: its id (the TabHost tag), the class name of its page fragment and
 * the view shown as its indicator.
 */
public class TabInfo {
	private final String id;
	private final String className;
	private final View indicatorView;

	public TabInfo(String id, String className, View indicatorView) {
		this.id = id;
		this.className = className;
		this.indicatorView = indicatorView;
	}

	public String getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}

	public View getIndicatorView() {
		return indicatorView;
	}
}

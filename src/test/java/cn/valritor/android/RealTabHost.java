package cn.valritor.android;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code (@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})):
 * Robolectric's default TabHost shadow puts the tab indicators into the TabHost itself instead of
 * its TabWidget, so they neither show as a tab bar nor answer clicks.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}

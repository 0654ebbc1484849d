package cn.valritor.android.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the header type of a pull-to-refresh list, OverView, which DefaultPullRefreshOverView
 * extends: it is told how far the content is pulled and when a refresh opens, starts and ends.
 */
public class PullRefreshView {

	/**
	 * The header shown above the content while pulling.
	 */
	public static abstract class OverView extends FrameLayout {

		public OverView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public OverView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public OverView(Context context) {
			super(context);
			init();
		}

		/** Sets up the view; called by the constructors. */
		public abstract void init();

		/** The pulled distance as a part of the header height (1 = fully shown). */
		public abstract void onPullto(double precent);

		/** The pull passed the header height: releasing now refreshes. */
		public abstract void onOpen();

		/** The pull went back under the header height. */
		public abstract void onOver();

		/** The refresh has started. */
		public abstract void onLoad();

		/** The refresh has finished. */
		public abstract void onFinish();
	}
}

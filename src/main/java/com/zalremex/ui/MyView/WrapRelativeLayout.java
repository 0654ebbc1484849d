/*
 * Makes the layout exactly as tall as its first child plus the vertical padding, by measuring that
 * child with the incoming specs before the normal RelativeLayout pass; with no child it measures
 * as usual.
 */
package com.zalremex.ui.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class WrapRelativeLayout extends RelativeLayout {

	public WrapRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WrapRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WrapRelativeLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		View view = getChildAt(0);
		if (view == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		view.measure(widthMeasureSpec, heightMeasureSpec);

		// The exact height spec makes super.onMeasure lay out the children under that fixed
		// height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.getMeasuredHeight() + getPaddingBottom() + getPaddingTop(),
				MeasureSpec.EXACTLY));
	}
}

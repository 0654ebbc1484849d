package com.zalremex.utils.display;

import android.content.Context;

/**
 * dp/pixel conversion for the screen's density.
 */
public class DensityUtil {

	/** dp to pixels, rounded. */
	public static int dipToPx(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

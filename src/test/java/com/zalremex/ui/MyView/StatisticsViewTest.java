package com.zalremex.ui.MyView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.View.MeasureSpec;

import com.valritor.android.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bar chart: one row per label from below the lowest value to above the highest. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsViewTest {

	@Test
	public void rowsSpanTheValuesAndNewValuesAreDrawn() {
		StatisticsView chart = new StatisticsView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
		chart.setStatisticsData(new ArrayList<Float>(Arrays.asList(3f, 9f)));
		chart.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		chart.layout(0, 0, 480, chart.getMeasuredHeight());
		Resources r = chart.getResources();
		// labels 2 to 10
		assertEquals(9 * (int) r.getDimension(R.dimen.cm_linespace20) + 3 * (int) r.getDimension(R.dimen.cm_linespace5)
				+ (int) r.getDimension(R.dimen.cm_size_all_size_5), chart.getMeasuredHeight());
		// the same span in another order keeps the size, and is drawn anew
		shadowOf(chart).clearWasInvalidated();
		chart.setStatisticsData(new ArrayList<Float>(Arrays.asList(9f, 3f)));
		assertTrue(shadowOf(chart).wasInvalidated());
	}
}

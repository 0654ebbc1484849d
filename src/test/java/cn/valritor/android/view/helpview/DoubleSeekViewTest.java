package cn.valritor.android.view.helpview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valritor.android.TestServer;

/** The fuel form's tank gauge: oil left before filling and after, in percent of the tank. */
@RunWith(RobolectricTestRunner.class)
public class DoubleSeekViewTest {
	static {
		TestServer.ensure();
	}

	private int pre = -1;
	private int after = -1;

	@Test
	public void thumbsGiveTankPercentages() {
		DoubleSeekView gauge = new DoubleSeekView(RuntimeEnvironment.getApplication());
		gauge.setOnSeekBarChangeListener(new DoubleSeekView.OnSeekBarChangeListener() {
			public void onProgressChanged(DoubleSeekView seekBar, int preOil, int afterOil) {
				pre = preOil;
				after = afterOil;
			}
		});
		int total = gauge.getTotal();
		int start = gauge.getmOffsetLowInit();
		// As FragmentFule places a stored 25% and then 30 L added to a 60 L tank.
		gauge.setmOffsetLow((int) ((25 / 100.) * total) + start);
		assertEquals(25, pre);
		assertEquals(25, after);
		gauge.setmMiddleLength((int) (total * (30f / 60f)));
		assertEquals(25, pre);
		assertEquals(75, after);
		// More added than the tank holds is a full tank.
		gauge.setmMiddleLength((int) (total * (50f / 60f)));
		assertEquals(100, after);

		// Dragging the thumb: past either end of the bar stays at 0% / 100%.
		gauge.setmMiddleLength(0);
		gauge.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, start + total / 2f, 5, 0));
		assertEquals(50, pre);
		gauge.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, start + total + 100, 5, 0));
		assertEquals(100, pre);
		gauge.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 5, 0));
		assertEquals(0, pre);
		assertEquals(0, after);
	}
}

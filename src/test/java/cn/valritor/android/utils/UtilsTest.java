package cn.valritor.android.utils;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** The rules the fee forms (no future dates) and the place pickers (distances) rest on. */
public class UtilsTest {
	@Test
	public void compareDateOrdersDates() {
		Date today = new Date(114, 5, 10);
		assertEquals(1, Utils.compare_date(new Date(114, 5, 11), today));
		assertEquals(0, Utils.compare_date(new Date(114, 5, 10), today));
		assertEquals(-1, Utils.compare_date(new Date(114, 5, 9), today));
	}

	@Test
	public void distanceTakesLongitudeFirstInMetres() {
		// One degree of latitude along a meridian, and one degree of longitude at 60° north (half as long).
		assertEquals(111319, Utils.GetDistance(116f, 39f, 116f, 40f), 1);
		assertEquals(55660, Utils.GetDistance(0f, 60f, 1f, 60f), 1);
		assertEquals(0, Utils.GetDistance(116.4f, 39.9f, 116.4f, 39.9f), 0);
	}
}

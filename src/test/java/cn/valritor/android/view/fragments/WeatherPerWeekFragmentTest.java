/*
 * Opens the week-weather screen in SecondActivity for a saved car with plate tail 6, then checks
 * the six rows from today onward. Each row must show its date as MM-dd and an upper temperature
 * ending in °. Weekend rows show pm2.5 and a dash, and weekdays show their restriction text. It
 * then redraws a weekday into a recycled weekend row and finally presses back.
 */
package cn.valritor.android.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.valritor.android.MainActivityTest;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.TestServer;

import com.valritor.android.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The week's weather and restrictions, shown through SecondActivity. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPerWeekFragmentTest {
	static {
		// Runs once when the class loads, before any test; Accounts.call uses the same call's
		// return value as the server's base address.
		TestServer.ensure();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void sixDaysWithThePlatesRestrictions() throws Throwable {
		// tail 6: restricted in 北京 on Mondays (1 and 6)
		MainActivityTest.saveCar("京A12346");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra(SecondActivity.FRAGMENT, WeatherPerWeekFragment.class.getName());
		SecondActivity screen = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		WeatherPerWeekFragment week = (WeatherPerWeekFragment) screen.getSupportFragmentManager()
				.findFragmentById(R.id.fragmentContent);
		// The adapter can still be null right after setup, so the test polls until it is set
		// before reading rows.
		TestServer.waitFor(() -> week.lvWeatherPerWeek.getAdapter() != null);
		ListAdapter rows = week.lvWeatherPerWeek.getAdapter();
		assertEquals(6, rows.getCount());
		View weekend = null;
		for (int i = 0; i < 6; i++) {
			// Row i is the day i days after today: on a Thursday, row 0 is Thursday and row 5 is
			// Tuesday.
			LocalDate day = LocalDate.now().plusDays(i);
			View row = rows.getView(i, null, week.lvWeatherPerWeek);
			assertEquals(String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()), text(row, R.id.tv_date));
			assertTrue(text(row, R.id.tv_upper_temperature).endsWith("°"));
			// Day-of-week values run from 1 (Monday) to 7 (Sunday), so above 5 means Saturday or
			// Sunday.
			if (day.getDayOfWeek().getValue() > 5) {
				assertEquals("pm2.5", text(row, R.id.tv_limitation_pm));
				assertEquals("-", text(row, R.id.tv_limitation_number_first));
				weekend = row;
			} else {
				assertEquals(day.getDayOfWeek().getValue() == 1 ? "限行" : "不限行", text(row, R.id.tv_limitation_description));
			}
		}
		// a weekday drawn into a recycled weekend row shows its restriction again
		int monday = (8 - LocalDate.now().getDayOfWeek().getValue()) % 7;
		// monday is the row index of the next Monday: on a Wednesday (3), (8 - 3) % 7 = 5. On a
		// Tuesday it is 6, which is past the last row, so row 0 is used. Any six days in a row
		// include a Saturday or Sunday, so weekend is set here.
		View row = rows.getView(monday < 6 ? monday : 0, weekend, week.lvWeatherPerWeek);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_limitation_description).getVisibility());
		assertEquals("限行尾号", text(row, R.id.tv_limitation_pm));

		screen.findViewById(R.id.btnBack).performClick();
		assertTrue(screen.isFinishing());
	}
}

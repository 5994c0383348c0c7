/*
 * Checks TimeDateUtil's day and month names, MM/DD/YYYY date strings, 24-hour time strings and the
 * floating-date search. The class sets the default locale to US first, so names and AM/PM come out
 * in English. The one test that needs a particular time zone sets it and restores the old one in a
 * finally block.
 */
package com.evvato.duet.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evvato.duet.tools.lang.ObjectRef;

public class TimeDateUtilTest {
	@BeforeClass
	public static void english() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void namesAndFormalDates() throws Exception {
		// Built with Calendar's zero-based month constant.
		Date thursday = new GregorianCalendar(2026, Calendar.DECEMBER, 10).getTime();
		assertEquals("Thursday", TimeDateUtil.LongDayName(thursday));
		assertEquals("Thu", TimeDateUtil.ShortDayName(thursday));
		assertEquals("December", TimeDateUtil.LongMonthName(thursday));
		assertEquals("22nd", TimeDateUtil.GetFormalDateDay(22));
		assertEquals("Last", TimeDateUtil.GetFormalDayOffset(5));
		assertEquals("December 10th, 2026", TimeDateUtil.GetFormalDate("12/10/2026", false));
		// true puts the day before the month.
		assertEquals("10th December, 2026", TimeDateUtil.GetFormalDate("12/10/2026", true));
	}

	@Test
	public void datesSerialParseAddCompareAndDiffer() throws Exception {
		// The month argument is zero-based like Calendar's, so 11 is December; 4 and 2 choose the
		// number of year digits, and true puts the day first.
		assertEquals("12/10/2026", TimeDateUtil.DateSerial(11, 10, 2026, 4, false));
		assertEquals("10/12/26", TimeDateUtil.DateSerial(11, 10, 2026, 2, true));
		// Month 1 is February, which has no 30th, so the result is empty.
		assertEquals("", TimeDateUtil.DateSerial(1, 30, 2026, 4, false));
		// The month comes back zero-based as well.
		assertEquals(0, TimeDateUtil.DateToMonth("01/15/2026"));
		assertEquals("12/15/2026", TimeDateUtil.DateAdd("12/10/2026", 5, 0, 0));
		assertEquals("02/04/2024", TimeDateUtil.DateAdd("01/30/2024", 5, 0, 0));		// carries into the next month
		assertEquals(-1, TimeDateUtil.DateCompare("12/10/2026", "12/11/2026"));

		ObjectRef day = new ObjectRef(0L), month = new ObjectRef(0L), year = new ObjectRef(0L);
		// Example: January 15 to March 20, 2026 is 16 + 28 + 20 = 64 days and 2 whole months.
		assertEquals(0, TimeDateUtil.DateDiff("01/15/2026", "03/20/2026", day, month, year));
		assertEquals(64, day.toInt());
		assertEquals(2, month.toInt());
		assertEquals(0, TimeDateUtil.DateDiff("12/20/2025", "01/10/2026", day, month, year));
		assertEquals(21, day.toInt());
		// The second date is earlier, yet the results are positive: January 10, 2024 to January 5,
		// 2025 is 366 - 5 = 361 days, since 2024 is a leap year; day 5 falls before day 10, which
		// borrows a month, giving 11 months and 0 years.
		assertEquals(0, TimeDateUtil.DateDiff("01/05/2025", "01/10/2024", day, month, year));	// the days borrow a month
		assertEquals(361, day.toInt());
		assertEquals(11, month.toInt());
		assertEquals(0, year.toInt());

		ObjectRef oneLtTwo = new ObjectRef(false);
		assertEquals(3, TimeDateUtil.TimeDateDiff("02/10/2026", "11/15/2025", Calendar.MONTH, oneLtTwo));
		// Either order gives the same 3.
		assertEquals(3, TimeDateUtil.TimeDateDiff("11/15/2025", "02/10/2026", Calendar.MONTH, oneLtTwo));
		assertEquals(2, TimeDateUtil.TimeDateDiff("12/10/2026", "12/12/2026", Calendar.DATE, oneLtTwo));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// Example: March 8 loses an hour in New York, so the span is 47 hours; dividing its
			// milliseconds by a day would give 1, yet the result is 2.
			assertEquals(2, TimeDateUtil.TimeDateDiff("03/07/2026", "03/09/2026", Calendar.DATE, oneLtTwo));	// over the spring change
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void timesAreTwentyFourHour() throws Exception {
		assertEquals(15, TimeDateUtil.TimeToHour("15:30:00"));
		assertEquals("15:30:05", TimeDateUtil.TimeSerial(15, 30, 5));
		// The arguments are added as seconds, minutes, hours: 30 + 10 s, 20 + 5 min, 10 + 1 h.
		assertEquals("11:25:40", TimeDateUtil.TimeAdd("10:20:30", 10, 5, 1));
		// 50 + 15 minutes is 65, which carries 1 hour and leaves 5.
		assertEquals("11:05:00", TimeDateUtil.TimeAdd("10:50:00", 0, 15, 0));		// carries into the next hour
		ObjectRef sec = new ObjectRef(0L), min = new ObjectRef(0L), hour = new ObjectRef(0L), oneLtTwo = new ObjectRef(false);
		// The string gives the difference as h:m:s, while the min ref receives the total, 90
		// minutes.
		assertEquals("01:30:15", TimeDateUtil.TimeDiff("10:00:00", "11:30:15", sec, min, hour, oneLtTwo));
		assertEquals(90, min.toInt());
		// oneLtTwo goes false when the first time is the later one.
		assertEquals("01:30:15", TimeDateUtil.TimeDiff("11:30:15", "10:00:00", sec, min, hour, oneLtTwo));	// the later time first
		assertFalse(oneLtTwo.toBoolean());
		assertEquals("03:30:00 PM", TimeDateUtil.AmPmTime("15:30:00"));
		// true gives the 24-hour form without seconds; false gives the 12-hour form with seconds.
		assertEquals("15:30", TimeDateUtil.ShortLocalizedTime("15:30:00", true));
		assertEquals("03:30:00 PM", TimeDateUtil.LocalizedTime("15:30:00", false));

		long start = TimeDateUtil.nanoTime();
		Thread.sleep(1100);
		// nanoTime counts nanoseconds, so a 1.1 s sleep must show at least 10^9.
		assertTrue(TimeDateUtil.nanoTime() - start >= 1000000000L);		// elapsed over a second
	}

	@Test
	public void floatingDatesFindTheNthWeekday() throws Exception {
		// The month is zero-based; January 2026 has five Fridays, the last on the 30th.
		assertEquals("01/30/2026", TimeDateUtil.CalcFloatingDate(5, TimeDateUtil.TDL_FRIDAY, 0, 2026));
		// April 2026 has only four Fridays (3, 10, 17, 24), so asking for the fifth gives the last
		// one.
		assertEquals("04/24/2026", TimeDateUtil.CalcFloatingDate(5, TimeDateUtil.TDL_FRIDAY, 3, 2026));
		// Month 10 is November, and its fourth Thursday is the 26th.
		assertEquals("11/26/2026", TimeDateUtil.CalcFloatingDate(4, TimeDateUtil.TDL_THURSDAY, 10, 2026));
	}
}

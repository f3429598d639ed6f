package com.zensarel.game.zombieage2.utils;

import java.util.Calendar;

/**
 * Tells whether a new day has begun between two times, by the calendar of the device's time zone.
 */
public class DailyPlayCheck {

	/**
	 * True when now falls on a later calendar day than last; the same day, or an earlier one, gives
	 * false.
	 */
	public static boolean isNewDay(long last, long now) {
		return dayNumber(now) > dayNumber(last);
	}

	private static long dayNumber(long millis) {
		// Uses the device's default time zone, so midnight moves with it.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		// Day of year is at most 366, so year*1000 + day keeps days ordered across year ends.
		return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR);
	}
}

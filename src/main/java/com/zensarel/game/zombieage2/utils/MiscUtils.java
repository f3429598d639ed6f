/*
 * Static helpers that format integers with thousands separators and read the current time, either
 * from the local clock shifted to UTC wall time or from a remote time service.
 */
package com.zensarel.game.zombieage2.utils;

import com.zensarel.game.fw.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.config.GameConfig;

public class MiscUtils {

	private static StringBuilder builder;

	public static String formatNumber(int number) {
		// The test is strictly greater: 1000 stays "1000" while 1001 becomes "1,001", and negative
		// numbers are never grouped.
		if (number > 1000) {

			if (builder == null) {
				builder = new StringBuilder();
			}
			builder.setLength(0);

			char[] chars = String.valueOf(number).toCharArray();
			int index = 1;
			final int len = chars.length;
			// The loop walks the digits right to left, adding a comma after every third one unless
			// it is the leading digit; for 1234567 it builds "765,432,1", which is reversed to
			// "1,234,567".
			for (int i = len - 1; i >= 0; i--) {
				builder.append(chars[i]);
				if (index % 3 == 0 && i > 0) {
					builder.append(",");
				}
				index++;
			}

			return builder.reverse().toString();
		}
		return String.valueOf(number);
	}

	public static long getUtcTimeMillis() {
		DateFormat utcFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		DateFormat localFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
		try {
			// The current time is formatted as UTC wall-clock text and reparsed as local time, so
			// the result is shifted by the zone offset and truncated to whole seconds; in UTC+2 it
			// is two hours behind the true epoch time.
			return localFormat.parse(utcFormat.format(new Date())).getTime();
		} catch (Exception e) {
		}
		return 0;
	}

	protected static long getServerTimeMillis() {
		BufferedReader reader = null;
		try {
			URL url = new URL("http://timeserver.example/api/zombieage/time.php");
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(1000);
			connection.setDoOutput(true);

			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder builder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
			Logger.error("TimeUtils::getCurrenTimeFromServer() 0 " + builder.toString());
			// The body must start with a date in MM/dd/yyyy HH:mm:ss form, which is read in the
			// device's time zone; any failure along the way returns 0.
			DateFormat f2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
			return f2.parse(builder.toString()).getTime();
		} catch (Exception e) {
			if (GameConfig.debugMode) {
				Logger.error("TimeUtils::getCurrenTimeFromServer() 1 ", e.getMessage());
				e.printStackTrace();
			}
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e2) {
				if (GameConfig.debugMode) {
					Logger.error("TimeUtils::getCurrenTimeFromServer() 2 ", e2.getMessage());
					e2.printStackTrace();
				}
			}
		}

		return 0;
	}
}

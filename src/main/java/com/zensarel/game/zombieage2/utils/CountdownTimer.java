/*
 * Keeps a countdown as separate hours, minutes and seconds, loaded from a millisecond duration by
 * setFromMillis and shortened by one second each time the scale passed to tick adds up to a whole
 * step. format shows hours and minutes, minutes and seconds, or seconds alone, depending on the
 * largest non-zero unit.
 */
package com.zensarel.game.zombieage2.utils;

import java.util.Locale;

public class CountdownTimer
{
	private int hours;

	private int minutes;

	private int seconds;

	private float fraction;

	private static final byte STEP = 1;

	public int getHours()
	{
		return hours;
	}

	public int getMinutes()
	{
		return minutes;
	}

	public int getSeconds()
	{
		return seconds;
	}

	public String format()
	{
		int h = getHours();
		int m = getMinutes();
		int s = getSeconds();
		if (h > 0)
		{
			// %2d pads each number to two characters with a leading space, so 5 hours 7 minutes
			// prints as " 5h  7m".
			return String.format(Locale.US, "%2dh %2dm", h, m);
		}

		if (m > 0)
		{
			return String.format(Locale.US, "%2dm %2ds", m, s);
		}

		return String.format(Locale.US, "%2ds", s);
	}

	public void setFromMillis(long time)
	{
		// Milliseconds are cut down to whole seconds first, e.g. 3,725,900 ms becomes 3725 s,
		// which gives 1 h, 2 m (62 % 60) and 5 s.
		time /= 1000L;
		hours = (int) (time / 3600L);
		minutes = (int) (time / 60L % 60L);
		seconds = (int) (time % 60L);
		fraction = 0;
	}

	public boolean hasTime()
	{
		return hours + minutes + seconds > 0;
	}

	/**
	 * Return true each time the seconds is updated
	 */
	public boolean tick(float scale)
	{
		if (!hasTime())
		{
			return false;
		}

		fraction += scale;
		// Partial steps carry over, so a scale of 0.5 per call removes one second on every second
		// call.
		if (fraction >= STEP)
		{
			fraction -= STEP;
			seconds -= STEP;
			if (seconds < 0)
			{
				if (hours + minutes > 0)
				{

					if (minutes > 0)
					{
						minutes -= 1;
						seconds = 59;
						if (minutes < 0)
						{
							if (hours > 0)
							{
								minutes = 59;
							}
							else
							{
								minutes = 0;
								hours = 0;
							}
						}
					}
					else
					{
						// With no minutes left, one hour is borrowed, e.g. 1h 0m 0s becomes 0h 59m
						// 59s.
						hours -= STEP;
						minutes = 59;
						seconds = 59;
					}
				}
				else
				{
					// At 0h 0m the seconds stop at zero instead of going negative.
					seconds = 0;
				}

				if (hours < 0)
				{
					hours = 0;
				}
			}
			// True is returned whenever a second is used up, including the one that brings the
			// timer to zero.
			return true;
		}
		return false;
	}
}

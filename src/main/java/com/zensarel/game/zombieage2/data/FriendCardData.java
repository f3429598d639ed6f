/*
 * Holds one friend's card, decoded from a digit string and cached per card id in
 * ZombieAgeDataSave, plus its timer. parse or parseFull fills the card and sets a 90-minute
 * duration. start arms the timer, tick advances it, and getRemainingTime derives the time left and
 * slot from startTime and deadline. speedUp and refresh adjust a parsed card later.
 */
package com.zensarel.game.zombieage2.data;

import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.utils.ZombieAgeDataSave;

public class FriendCardData
{
	private String info;
	private String form;

	private int type;
	private int level;
	private int slot;
	private int value;
	private int code;

	private long startTime;
	private long duration;
	private long deadline;
	private long interval;

	private String cardId;

	private float progress;

	// number of half-hour slots covered by the given time, counted from one
	private int computeSlot(long duration)
	{
		// Days are folded in modulo 7 as extra hours: 5,400,000 ms is 30 min and 1 h, so the slot
		// is 1 + 2 + 1 = 4.
		int mm = (int) ((duration / (60 * 1000)) % 60);
		int hh = (int) ((duration / (60 * 60 * 1000)) % 24 + (duration / (24 * 60 * 60 * 1000)) % 7 * 24);
		return (mm / 30) + (hh * 2) + 1;
	}

	public static String getVipKey(int code)
	{
		// Code 0 gives "friendvip1".
		return "friendvip" + (code + 1);
	}

	public static String extractCardId(String key)
	{
		// Text before the first "-"; a key without "-" makes substring throw.
		return key.substring(0, key.indexOf("-"));
	}

	private FriendCardData setCardId(String key)
	{
		this.cardId = key;
		return this;
	}

	private FriendCardData setInfo(String i)
	{
		this.info = i;
		return this;
	}

	// "1" followed by the first, second and fourth argument zero-padded to two digits, the third one as is
	public static long buildKey(int code, int level, int type, int value)
	{
		// Code 3, level 2, type 1 and value 7 give "10302107", that is 10302107.
		String vCode = (code < 10 ? ("0" + code) : "" + code);
		String vLevel = (level < 10 ? "0" + level : "" + level);
		String vValue = (value < 10 ? "0" + value : "" + value);
		String keyStr = "1" + vCode + vLevel + type + vValue;
		return Long.parseLong(keyStr);
	}

	public int getValue()
	{
		return value;
	}

	public long getDuration()
	{
		return duration;
	}

	public String getCardId()
	{
		return cardId;
	}

	public String getForm()
	{
		return form;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public int getType()
	{
		return type;
	}

	public String getInfo()
	{
		return info;
	}

	public long getRemainingTime()
	{
		if (deadline < startTime)
		{
			// A deadline before the start means no time is used up, so the full duration is left.
			slot = computeSlot(duration);
			return duration;
		}
		else
		{

			long durationLeft = duration - (deadline - startTime);
			// The slot is computed from the unclamped value, before negatives are cut to 0.
			slot = computeSlot(durationLeft);
			return durationLeft < 0 ? 0 : durationLeft;
		}
	}

	public String getKey()
	{
		// The same "id-form" shape that parseFull splits apart.
		return cardId + "-" + form;
	}

	public int getSlot()
	{
		return slot;
	}

	public int getCode()
	{
		return code;
	}

	public int getLevel()
	{
		return level;
	}

	/**
	 * The first call after start only clears the -1 marker and returns true. After that, t
	 * accumulates until it reaches 1, which resets progress and moves the deadline one interval
	 * past now.
	 */
	public boolean tick(float t)
	{
		if (progress < 0)
		{
			progress = 0;
			return true;
		}
		progress += t;

		if (progress >= 1)
		{
			deadline = System.currentTimeMillis() + interval;
			progress = 0;
			return true;
		}

		return false;
	}

	public FriendCardData parseFull(String info, String friendId)
	{
		// Everything after the first "-" is the form and everything before it is the card id.
		String f_info = info.substring(info.indexOf("-") + 1);
		String f_cardId = extractCardId(info);
		parse(f_info, f_cardId, friendId);
		return this;
	}

	public FriendCardData parse(String info, String cardId, String fId)
	{
		String key;
		Logger.info("FriendCardData::parse() - form = ", info);

		// Form keeps the given string even when a stored value replaces it below.
		form = info;

		key = ZombieAgeDataSave.getInstance().getCardInfo(cardId);

		Logger.info("FriendCardData::parse() - info = ", key);

		// a stored value for this card takes precedence over the given one
		if (key.equals(""))
		{
			ZombieAgeDataSave.getInstance().setCardInfo(cardId, info);
		}
		else
		{
			info = key;
		}

		// layout: one leading digit, two digits type, two digits code, optional one digit level, then the value
		if (info.length() == 7)
		{
			// "1020315" gives type 2, code 3, level 1 and value 15.
			type = Integer.parseInt(info.substring(1, 3));
			code = Integer.parseInt(info.substring(3, 5));
			level = 1;
			value = Integer.parseInt(info.substring(5));
		}
		else
		{
			type = Integer.parseInt(info.substring(1, 3));
			code = Integer.parseInt(info.substring(3, 5));
			// "10203412" gives level 4 and value 12; a level digit of 0 or above 5 is clamped into
			// 1..5.
			level = Integer.parseInt(info.substring(5, 6));
			if (level < 1)
			{
				level = 1;
			}
			else if (level > 5)
			{
				level = 5;
			}
			value = Integer.parseInt(info.substring(6));
		}

		setCardId(cardId);
		setInfo(fId);

		slot = 0;
		// 5,400,000 ms is 90 minutes.
		duration = 5400000;

		return this;
	}

	public void speedUp()
	{
		// Takes 9,000,000 ms, which is 150 minutes, off the start, never below 0, then saves and
		// flushes it at once.
		startTime -= 9000000;
		if (startTime < 0)
		{
			startTime = 0;
		}

		ZombieAgeDataSave.getInstance().setCardStartTime(getCardId(), startTime);
		ZombieAgeDataSave.getInstance().flushData();
	}

	public void start(long startTime, long interval)
	{
		this.startTime = startTime;
		this.interval = interval;
		deadline = System.currentTimeMillis() + this.interval;
		progress = -1;
	}

	public void refresh()
	{
		String key;

		if (cardId == null)
		{
			return;
		}

		key = ZombieAgeDataSave.getInstance().getCardInfo(cardId);

		Logger.info("FriendCard::update() - info = ", key);
		Logger.info("FriendCard::update() - mInfo = ", form);

		if (form == null)
		{
			return;
		}

		// Decodes again only when the stored string still matches this card's form, using the same
		// layout as parse.
		if (form.equals(key))
		{
			if (key.length() == 7)
			{
				type = Integer.parseInt(key.substring(1, 3));
				code = Integer.parseInt(key.substring(3, 5));
				level = 1;
				value = Integer.parseInt(key.substring(5));
			}
			else
			{
				type = Integer.parseInt(key.substring(1, 3));
				code = Integer.parseInt(key.substring(3, 5));
				level = Integer.parseInt(key.substring(5, 6));
				if (level < 1)
				{
					level = 1;
				}
				else if (level > 5)
				{
					level = 5;
				}
				value = Integer.parseInt(key.substring(6));
			}

			slot = 0;
			duration = 5400000;
		}
	}
}

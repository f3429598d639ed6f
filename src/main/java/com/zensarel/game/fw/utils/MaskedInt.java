package com.zensarel.game.fw.utils;

import java.util.Random;

/**
 * An int kept masked in memory, so its plain value is not found by a memory search.
 */
public class MaskedInt {
	private static final Random random = new Random();

	private final int mask = random.nextInt();
	/**
	 * Starting equal to the mask makes get() return mask ^ mask = 0 before any set.
	 */
	private int masked = mask;

	public void set(int value) {
		masked = value ^ mask;
	}

	public int get() {
		return masked ^ mask;
	}
}

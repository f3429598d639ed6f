package com.zensarel.game.zombieage2.utils;

/**
 * Global lock on touch input of the game scene; nothing in the game sets it, so input stays open.
 */
public class InputLock {
	/**
	 * Never assigned in this class, so it stays false.
	 */
	private static boolean locked;

	public static boolean isLocked() {
		return locked;
	}
}

package com.zensarel.game.zombieage2;

/**
 * Ad unit ids of the game. These are placeholder values that must be replaced before the ads
 * relying on them will work.
 */
public class AppConfig {
	public static final String admobBannerId = "ca-app-pub-0000000000000000/0000000001";
	public static final String admobNativeId = "ca-app-pub-0000000000000000/0000000002";
}

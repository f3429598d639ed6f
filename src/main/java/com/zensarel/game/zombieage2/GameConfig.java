package com.zensarel.game.zombieage2;

/**
 * Play Games ids of the game: one leaderboard id per city (0..6). These are placeholder values
 * that must be replaced before the features relying on them will work.
 */
public class GameConfig {
	/**
	 * One entry per city, indexed 0..6; an index of 7 or more throws.
	 */
	public static final String[] achievementIds = { "LEADERBOARD_ID_CITY_1", "LEADERBOARD_ID_CITY_2",
			"LEADERBOARD_ID_CITY_3", "LEADERBOARD_ID_CITY_4", "LEADERBOARD_ID_CITY_5", "LEADERBOARD_ID_CITY_6",
			"LEADERBOARD_ID_CITY_7" };
}

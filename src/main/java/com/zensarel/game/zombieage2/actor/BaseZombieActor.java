package com.zensarel.game.zombieage2.actor;

import com.zensarel.game.fw.activity.RGame;

/**
 * The sizes every actor shares: the hero's top walking speeds (x and y), the road's walkable y
 * band, the hero's start line above it and the pixels that make one metre. All scale with
 * RGame.SCALE_FACTOR, read when the class is first used (after start-up has set it).
 */
public class BaseZombieActor {

	/**
	 * Top walking speed along x, in pixels per second (the HUD's stick at full tilt).
	 */
	public static final float sizeNear = 200 * RGame.SCALE_FACTOR;
	/**
	 * Top walking speed along y: half the x speed, as for the zombies.
	 */
	public static final float sizeSmall = 100 * RGame.SCALE_FACTOR;
	/**
	 * Top of the road band (ZombieSprite.MIN_Y).
	 */
	public static final float sizeMedium = 220 * RGame.SCALE_FACTOR;
	/**
	 * Bottom of the road band (ZombieSprite.MAX_Y).
	 */
	public static final float sizeLarge = 420 * RGame.SCALE_FACTOR;
	/**
	 * Start line: actors placed at ROAD_Y_L + 125 stand in the middle of the band
	 * (ZombieSprite.TURN_Y).
	 */
	public static final float ROAD_Y_L = 195 * RGame.SCALE_FACTOR;
	/**
	 * Pixels per metre of the distance goals: 4000 px are 200 m.
	 */
	public static final float PIXELS_PER_METER = 20 * RGame.SCALE_FACTOR;
}

package com.zensarel.game.zombieage2.scene;

/**
 * An interstitial asked for during a run, shown once when the player leaves the mission complete
 * screen (MissionCompleteScene.back).
 */
class AdRequest {

	/**
	 * Static, so the request outlives the scene that made it.
	 */
	static boolean pending;
}

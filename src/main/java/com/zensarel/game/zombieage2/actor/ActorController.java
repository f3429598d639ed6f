package com.zensarel.game.zombieage2.actor;

/**
 * The listener an actor reports its defeat to (the game scene).
 */
public class ActorController {

	/**
	 * The game scene gets it through Hero.HeroListener, which extends it.
	 */
	public interface Listener {
		/**
		 * The actor the mission depends on is down; pResult is the result the scene shows
		 * (Hero.RESULT_DIED for the hero, ZombieSprite.STATE_DEAD = mission failed for the
		 * escorted survivor).
		 */
		public void onPlayerDefeated(int pResult);
	}
}

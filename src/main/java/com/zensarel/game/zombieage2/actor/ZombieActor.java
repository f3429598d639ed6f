package com.zensarel.game.zombieage2.actor;

import com.zensarel.game.zombieage2.data.Combatant;

/**
 * Everything the zombies can attack: the hero, the backup gunners and the escorted survivor.
 * ZombiePool keeps the registered ones; a zombie picks the nearest (getCenterX, getCenterY),
 * checks its reach and strikes it with findTarget.
 */
public interface ZombieActor {

	public void setData(Combatant data);

	public Combatant getData();

	public void setSpeed(float scale);

	/**
	 * Takes a hit of pDamage of pType from the side pDirection (1: from the right, -1: from the
	 * left). Returns the damage taken.
	 */
	public int findTarget(int pDamage, int pType, float pHitX, int pDirection);

	public float getBottom();

	/**
	 * Together with getCenterY, this is the point a zombie measures its distance to when it picks
	 * the nearest target.
	 */
	public float getCenterX();

	public float getCenterY();

	/**
	 * The x a zombie must reach to strike: the centre, moved forward while attacking.
	 */
	public float getFrontX();

	public void walk(float pSecondsElapsed);

	public void idle(float pSecondsElapsed);

	public void run(float pSecondsElapsed);

	public void meleeAttack();

	/**
	 * Moves with the given velocity; (0, 0) stops.
	 */
	public boolean moveAtVelocity(float pX, float pY);

	public void stop();

	public int getLayer();

	public int collideWith(BaseZombieActor target);

	/**
	 * While this is true, getFrontX lies ahead of the centre, so a zombie reaches its strike point
	 * sooner.
	 */
	public boolean isAttacking();

	public boolean isTouching(float pX, float pY);

	public boolean isVisible();
}

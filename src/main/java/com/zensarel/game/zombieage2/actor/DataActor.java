package com.zensarel.game.zombieage2.actor;

import com.zensarel.game.zombieage2.data.ZombieType;

/**
 * An actor driven by a ZombieType: what ZombiePool and the zombie AI call on a zombie.
 */
public interface DataActor {

	public void init(ZombieType data);

	public ZombieType getData();

	public float getPosX();

	public float getPosY();

	public boolean move(float velocityX, float velocityY);

	public void stand();

	public void attack();

	public void show();

	public void onLeaveView();

	public int receiveHit(int damage, float force, int deathType, int direction, int chance);

	/**
	 * The size is set as a double but read back as an int.
	 */
	public void setHitSize(double size);

	public int getHitSize();
}

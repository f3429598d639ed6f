package com.zensarel.game.zombieage2.actor;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.pool.ZombiePool;

import org.andengine.entity.IEntity;

/**
 * A backup gunner (G/pool/ActorPool): a hero that steers itself. While fighting (state 1) it
 * shoots the nearest zombie within its gun's range, lining up with it, and otherwise keeps near
 * the entity it follows; when sent off (state 4) it walks to its target point.
 */
public class GunnerUnit extends Hero {

	private static final float FOLLOW_DISTANCE = 120;
	private static final float SIGHT_DEPTH = 100;
	private static final float LINE_TOLERANCE = 10;

	private IEntity followTarget;
	private boolean attackEnabled;
	private boolean hasTargetPoint;
	private float targetX;
	private float targetY;
	private int boost;

	public GunnerUnit(SpritePool pSpritePool, IEntity pParent) {
		super(pSpritePool, pParent);
	}

	/**
	 * Arms the unit with the friend card's character and gun; pBoost adds that many percent to
	 * its damage.
	 */
	public void setUpGun(CharacterData pData, Gun pGun, int pBoost) {
		// A percentage on top of the character's damage bonus; 0 leaves the damage as it is.
		boost = pBoost;
		hasTargetPoint = false;
		attackEnabled = false;
		followTarget = null;
		// With no bag, init leaves the unit without a gun until onGunChanged below.
		init(pData, null);
		// Filled before onGunChanged, so the ammo report shows a full clip.
		pGun.fillAmmo();
		onGunChanged(pGun);
	}

	public void activate() {
		setVisible(true);
		setActive(true);
	}

	public void startAttack(boolean pEnabled) {
		attackEnabled = pEnabled;
		if (!pEnabled) {
			setFiring(false);
		}
	}

	public void setFollowTarget(IEntity pTarget) {
		followTarget = pTarget;
	}

	/**
	 * The point the unit walks to once sent off (state 4).
	 */
	public void setTarget(float pX, float pY) {
		targetX = pX;
		targetY = pY;
		hasTargetPoint = true;
	}

	@Override
	public boolean isPlayer() {
		return false;
	}

	@Override
	protected float getDamageScale() {
		// Example: character bonus 20 and boost 50 give 1.2 × 1.5 = 1.8 times the gun's damage.
		return super.getDamageScale() * (1 + boost / 100f);
	}

	@Override
	protected void think(float pSecondsElapsed) {
		float scale = RGame.SCALE_FACTOR;
		// A hidden unit does nothing but walk to its target point, when it has one.
		if (state == STATE_HIDDEN) {
			if (hasTargetPoint) {
				// It stops on x within LINE_TOLERANCE, 10 px at scale 1.
				walkTowards(targetX, targetY, LINE_TOLERANCE * scale);
			}
			return;
		}
		if (state != STATE_ACTIVE) {
			return;
		}
		// gun.getPrice() is the same value Hero.shoot uses as the shot range.
		Zombie zombie = attackEnabled && gun != null ? findNearestZombie(gun.getPrice()) : null;
		if (zombie != null) {
			float dy = zombie.getY() - mY;
			// While shooting it does not move along x; it only lines up on y, to within
			// LINE_TOLERANCE.
			moveAtVelocity(0, Math.abs(dy) > LINE_TOLERANCE * scale ? Math.signum(dy) * BaseZombieActor.sizeSmall : 0);
			// Flipped means facing right, as in Hero.shoot (dir 1).
			setFlippedHorizontal(zombie.getX() > mX);
			setFiring(true);
		} else {
			setFiring(false);
			if (followTarget != null) {
				walkTowards(followTarget.getX(), followTarget.getY(), FOLLOW_DISTANCE * scale);
			}
		}
	}

	private Zombie findNearestZombie(float pRange) {
		Zombie nearest = null;
		float best = pRange;
		Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
		for (int i = 0; i < zombies.size; i++) {
			Zombie zombie = zombies.get(i);
			float dx = Math.abs(zombie.getX() - mX);
			// Both tests are strict: a zombie exactly at the range, or SIGHT_DEPTH away in y, is
			// not taken.
			if (!zombie.isDead() && zombie.isVisible() && dx < best
					&& Math.abs(zombie.getY() - mY) < SIGHT_DEPTH * RGame.SCALE_FACTOR) {
				nearest = zombie;
				best = dx;
			}
		}
		return nearest;
	}

	private void walkTowards(float pX, float pY, float pStopDistance) {
		float dx = pX - mX;
		float dy = pY - mY;
		// Example at scale 1: following stops within 120 px on x and 10 px on y. It walks at 200
		// px/s on x and 100 px/s on y.
		moveAtVelocity(Math.abs(dx) > pStopDistance ? Math.signum(dx) * BaseZombieActor.sizeNear : 0,
				Math.abs(dy) > LINE_TOLERANCE * RGame.SCALE_FACTOR ? Math.signum(dy) * BaseZombieActor.sizeSmall : 0);
	}
}

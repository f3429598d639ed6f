package com.zensarel.game.zombieage2.actor;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.FlippableSprite;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.Combatant;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.data.item.FloatBoostItem;
import com.zensarel.game.zombieage2.data.item.FloatStatBoostItem;
import com.zensarel.game.zombieage2.data.item.IntStatBoostItem;
import com.zensarel.game.zombieage2.data.item.MultiStatBoostItem;
import com.zensarel.game.zombieage2.data.item.RateBoostItem;
import com.zensarel.game.zombieage2.data.item.SimpleBoostItem;
import com.zensarel.game.zombieage2.data.item.TypedBoostItem;
import com.zensarel.game.zombieage2.pool.EffectPool;
import com.zensarel.game.zombieage2.pool.ExplosionPool;
import com.zensarel.game.zombieage2.pool.ItemPool;
import com.zensarel.game.zombieage2.pool.ObstaclePool;
import com.zensarel.game.zombieage2.pool.SExplosivePool;
import com.zensarel.game.zombieage2.pool.ShellPool;
import com.zensarel.game.zombieage2.pool.ZombiePool;
import com.zensarel.game.zombieage2.sprite.Barrier;
import com.zensarel.game.zombieage2.sprite.CompositeSprite;
import com.zensarel.game.zombieage2.sprite.DropSprite;
import com.zensarel.game.zombieage2.sprite.Grenade;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.sprite.Projectile;
import com.zensarel.game.zombieage2.sprite.RocketSprite;
import com.zensarel.game.zombieage2.sprite.TiledCoinSprite;
import com.zensarel.game.zombieage2.utils.GameInstance;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

import weapons.BaseGun;

/**
 * The player's character on gfx/game/mc.json (groups BODY, FOOT and HAND). It walks with the
 * HUD's stick inside the road band and the camera follows it forward; while firing is on it
 * shoots the selected gun of the WeaponBag (one shot per fire interval, a reload when the clip is
 * empty), swings its melee weapon, uses the held boost item, picks up the coins that reach it,
 * and loses health when a zombie strikes it (findTarget), dying at 0. Its state goes to the scene
 * (HeroListener) and its health to the HUD (GameData.HudListener).
 */
public class Hero extends CompositeSprite implements ZombieActor, WeaponBag.GunChangeListener {

	public static final String GROUP_BODY = "BODY";
	public static final String GROUP_FOOT = "FOOT";
	public static final String GROUP_HAND = "HAND";

	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DEAD = 2;
	/**
	 * Gone from the stage (boarded the helicopter); a unit with a target point walks to it.
	 */
	public static final int STATE_HIDDEN = 4;

	/**
	 * Result code the scene shows when the hero dies (Hud.RESULT_DIED).
	 */
	public static final int RESULT_DIED = 1;

	private static final float HALF_WIDTH = 30;
	private static final float HALF_DEPTH = 15;
	private static final float SHOT_PADDING = 10;
	private static final float MELEE_FORCE = 80;
	private static final float ROCKET_SPEED = 600;
	private static final float FLAME_SPEED = 400;
	private static final float FLAME_BURN_TIME = 2f;

	protected HeroListener listener;
	protected RocketSprite.RocketListener flashListener;
	protected CharacterData data;
	protected WeaponBag bag;
	protected Gun gun;

	protected AnimationPlayer bodyAnim;
	protected AnimationPlayer footAnim;
	protected AnimationPlayer handAnim;

	protected int state;
	protected int health;
	protected int maxHealth;
	protected boolean dead;
	protected boolean active = true;
	protected boolean firing;

	private float stickX;
	private float stickY;
	private float speedScale = 1;

	private float fireTimer;
	private float meleeTimer;
	private float reloadTimer;
	private Gun reloadingGun;
	private float regenTimer;

	private BoostItem heldItem;
	private float heldTimer;

	private float maxX = Float.MAX_VALUE;
	private float minRangeX = -Float.MAX_VALUE;
	private float maxRangeX = Float.MAX_VALUE;
	private float marginLeft;
	private float marginRight;
	private boolean stationary;

	private final float[] hitBox = new float[4];

	public Hero(SpritePool pSpritePool, IEntity pParent) {
		super(pSpritePool);
	}

	public void setHud(HeroListener pListener) {
		listener = pListener;
	}

	public void setFlashListener(RocketSprite.RocketListener pListener) {
		flashListener = pListener;
	}

	@Override
	public void load(GroupedAnimatedSprite pData, TexturePackTextureRegionLibrary pLibrary) {
		super.load(pData, pLibrary);
		bodyAnim = getAnimation(GROUP_BODY);
		footAnim = getAnimation(GROUP_FOOT);
		handAnim = getAnimation(GROUP_HAND);
		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = sprites.get(i);
			// Shadows draw beneath the other parts, as the zombies' do.
			if (sprite != null && sprite.getLabel().contains("shadow")) {
				sprite.setZIndex(10);
			}
		}
		// Both need the parts loaded just above: applyLook returns while there are no sprites, and
		// showGun needs handAnim.
		applyLook();
		showGun();
	}

	/**
	 * Starts a life with the character's stats and the bag's selected gun.
	 */
	public void init(CharacterData pData, WeaponBag pBag) {
		data = pData;
		bag = pBag;
		maxHealth = health = pData.getHealth();
		dead = false;
		state = STATE_IDLE;
		firing = false;
		stickX = stickY = 0;
		fireTimer = meleeTimer = regenTimer = 0;
		reloadingGun = null;
		heldItem = null;
		setVelocity(0, 0);
		// Flipped is facing right (dir 1 in shoot).
		setFlippedHorizontal(true);
		applyLook();
		playIdle();
		// A null bag (a GunnerUnit) leaves gun null until the caller gives one.
		onGunChanged(pBag != null ? pBag.getCurrentGun() : null);
		reportHealth();
	}

	/**
	 * Shows the hair pieces the character has and hides the others; the melee part shows its
	 * weapon image.
	 */
	private void applyLook() {
		if (data == null || sprites.size == 0) {
			return;
		}
		// A hair piece shows only when its name is also in getWeapons(). Pieces with no sprite are
		// skipped.
		String[] all = data.getHairPieces();
		String[] own = data.getWeapons();
		for (int i = 0; i < all.length; i++) {
			FlippableSprite sprite = findSprite(all[i]);
			if (sprite != null) {
				sprite.active = indexOfName(all[i], own) >= 0;
			}
		}
		String melee = data.getWeaponImage();
		// Cuts the last 4 characters (the extension), e.g. "knife.png" becomes "knife"; a name of
		// fewer than 4 characters throws.
		replaceTexture(new String[] { "melee" }, new String[] { melee.substring(0, melee.length() - 4) });
	}

	// ---------------------------------------------------------------- movement

	/**
	 * Walks with the given velocity (the stick's); (0, 0) stands still.
	 */
	@Override
	public boolean moveAtVelocity(float pX, float pY) {
		if (dead) {
			return false;
		}
		// Only stored here; onManagedUpdate turns the stick into velocity every frame.
		stickX = pX;
		stickY = pY;
		// A purely vertical move keeps the current facing.
		if (pX != 0) {
			setFlippedHorizontal(pX > 0);
		}
		if (pX == 0 && pY == 0) {
			idle(0);
		} else {
			walk(0);
		}
		return true;
	}

	@Override
	public void stop() {
		stickX = stickY = 0;
		// Velocity is zeroed here at once rather than at the next update.
		setVelocity(0, 0);
		if (!dead) {
			idle(0);
		}
	}

	@Override
	public void walk(float pSecondsElapsed) {
		playLoop("walk");
	}

	@Override
	public void idle(float pSecondsElapsed) {
		playLoop("idle");
	}

	@Override
	public void run(float pSecondsElapsed) {
		playLoop("run");
	}

	public void playIdle() {
		playLoop("idle");
		showGun();
	}

	private void playLoop(String pClip) {
		// footAnim is taken to exist whenever bodyAnim does.
		if (bodyAnim != null) {
			bodyAnim.playOrLoop(pClip, false);
			footAnim.playOrLoop(pClip, false);
		}
	}

	/**
	 * Speed multiplier on top of the character's speed bonus.
	 */
	@Override
	public void setSpeed(float pScale) {
		speedScale = pScale;
	}

	/**
	 * The hero may not walk past pMaxX, and the camera stops where its right edge reaches it.
	 * pDirected is not used.
	 */
	public void setMaxX(float pMaxX, boolean pDirected) {
		maxX = pMaxX;
	}

	/**
	 * Distances from the view's left and right edges the hero may not walk past.
	 */
	public void setMoveMargins(float pLeft, float pRight) {
		marginLeft = pLeft;
		marginRight = pRight;
	}

	public void setXRange(float pMin, float pMax) {
		minRangeX = pMin;
		maxRangeX = pMax;
	}

	/**
	 * A stationary hero does not scroll the camera.
	 */
	public void setStationary(boolean pStationary) {
		stationary = pStationary;
	}

	/**
	 * Only the boss stage (type 3) keeps the range and the fixed camera that setupStage gives it.
	 */
	public void applyStageType(int pType) {
		// Every other type drops the fixed camera and the x range.
		if (pType != 3) {
			stationary = false;
			setXRange(-Float.MAX_VALUE, Float.MAX_VALUE);
		}
	}

	public float getProgressX() {
		return mX;
	}

	public void setActive(boolean pActive) {
		active = pActive;
		if (!pActive) {
			firing = false;
			stickX = stickY = 0;
			setVelocity(0, 0);
		}
	}

	public boolean isPlayer() {
		return true;
	}

	// ---------------------------------------------------------------- fighting

	public void setFiring(boolean pFiring) {
		// Firing cannot be switched on while dead.
		firing = pFiring && !dead;
	}

	/**
	 * Reloads the gun in hand unless its clip is full or a reload is running.
	 */
	public void reload() {
		if (gun != null && !gun.isReloading() && gun.getAmmo() < gun.getClipCapacity()) {
			startReload();
		}
	}

	private void startReload() {
		reloadingGun = gun;
		gun.setReloading(true);
		// The character's reload time counts frames of GameData.frameDelta.
		reloadTimer = data.getReloadTime() * GameData.frameDelta;
		reportAmmo(false);
	}

	@Override
	public void onGunChanged(Gun pGun) {
		gun = pGun;
		// A newly selected gun may fire on the next update.
		fireTimer = 0;
		showGun();
		reportAmmo(false);
	}

	public Gun getGun() {
		return gun;
	}

	private void showGun() {
		if (handAnim != null && gun != null) {
			handAnim.playOrLoopRepeat(gun.getIconName(), true, 0);
		}
	}

	protected float getDamageScale() {
		// Example: bonus 25 gives 1.25; a held RateBoostItem with rate 2 makes it 2.5.
		float scale = 1 + data.getDamageBonus() / 100f;
		if (heldItem instanceof RateBoostItem) {
			scale *= ((RateBoostItem) heldItem).getRate();
		}
		return scale;
	}

	/**
	 * One shot of the gun in hand: grenades are thrown, the bazooka fires a rocket, the
	 * flamethrower sends a flame; every other gun hits the nearest zombie or breakable barrier
	 * on the hero's line within its range.
	 */
	protected void shoot() {
		// Spent before the switch, so every kind of gun uses one round per shot.
		gun.consumeOne();
		showGun();
		int dir = flippedHorizontal ? 1 : -1;
		// Truncated: 10 × 1.25 = 12.5 deals 12.
		int damage = (int) (gun.getDamageForType() * getDamageScale());
		float range = gun.getPrice();
		// The shot starts at mY less 60% of the sprite's height.
		float muzzleY = mY - getHeight() * 0.6f;

		switch (gun.getTypeIndex()) {
			case WeaponBag.WEAPON_KIND_11: {
				Grenade grenade = SExplosivePool.getInstance().obtainMain();
				if (flashListener != null) {
					grenade.setListener(flashListener);
				}
				grenade.loadConfig((BaseGun) gun);
				grenade.setZIndex((int) mY);
				grenade.launch(mX, muzzleY, dir > 0, mY);
				break;
			}
			case WeaponBag.WEAPON_KIND_6: {
				RocketSprite rocket = SExplosivePool.getInstance().obtainAnim();
				if (flashListener != null) {
					rocket.setListener(flashListener);
				}
				Zombie target = findZombieInLine(dir, range);
				// With no zombie on the line the rocket flies the full range.
				float endX = target != null ? target.getX() : mX + dir * range;
				rocket.setKind(damage);
				rocket.setFlippedHorizontal(dir > 0);
				rocket.setZIndex((int) mY);
				// Facing left, the rocket's start and end are shifted by its width so that it
				// leaves from the hero.
				rocket.setPosition(dir > 0 ? mX : mX - rocket.getWidth(), muzzleY);
				rocket.launchHorizontal(dir > 0 ? endX : endX + rocket.getWidth(), mY,
						dir * ROCKET_SPEED * RGame.SCALE_FACTOR);
				break;
			}
			case WeaponBag.WEAPON_KIND_8: {
				final Projectile flame = EffectPool.getInstance().obtainEffect(true);
				// Burns for 2 s; the second damage value is a quarter of the hit and at least 1,
				// e.g. 10 gives 2 and 3 gives 1.
				flame.setAttack(damage, FLAME_BURN_TIME, Math.max(1, damage / 4));
				flame.setPosition(mX, muzzleY);
				flame.setTarget(mX, mY);
				flame.setVelocity(dir * FLAME_SPEED * RGame.SCALE_FACTOR, 0);
				// The flame lives for range ÷ speed seconds, then goes back to the pool. Example:
				// range 800 at 400 px/s is 2 s.
				flame.registerEntityModifier(new DelayModifier(range / (FLAME_SPEED * RGame.SCALE_FACTOR),
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								EffectPool.getInstance().recycleEffect(flame, true);
							}
						}));
				break;
			}
			default: {
				ExplosionPool.getInstance().obtainGunFire(mX + dir * getWidth() * 0.5f, muzzleY, gun.getLevel(), 1f,
						dir > 0, (int) mY + 1);
				ShellPool.getInstance().obtainShell(gun.getTypeIndex()).launch(mX, muzzleY, dir < 0, mY - muzzleY);
				Zombie zombie = findZombieInLine(dir, range);
				Barrier barrier = findBarrierInLine(dir, range);
				// The barrier takes the shot only when strictly nearer; on a tie the zombie is
				// hit.
				if (barrier != null && (zombie == null
						|| Math.abs(barrier.getAnchorX() - mX) < Math.abs(zombie.getX() - mX))) {
					barrier.applyDamage(damage, dir, false);
				} else if (zombie != null) {
					// Guns push with their clip size as force and their max ammo as the push
					// chance in percent.
					zombie.queueHit(damage, gun.getClipSize(), Zombie.DEATH_NORMAL, dir, gun.getMaxAmmo(),
							muzzleY);
				}
				break;
			}
		}
		reportAmmo(false);
	}

	/**
	 * The nearest live zombie the shot line from the hero's feet crosses within pRange.
	 */
	protected Zombie findZombieInLine(int pDir, float pRange) {
		Zombie nearest = null;
		float best = Float.MAX_VALUE;
		Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
		for (int i = 0; i < zombies.size; i++) {
			Zombie zombie = zombies.get(i);
			// Signed by the facing: zombies behind come out negative and are skipped, one at
			// exactly mX counts.
			float distance = (zombie.getX() - mX) * pDir;
			if (!zombie.isDead() && distance >= 0 && distance < best
					&& zombie.intersectsSegment(mX, mY, mX + pDir * pRange, mY, SHOT_PADDING)) {
				nearest = zombie;
				best = distance;
			}
		}
		return nearest;
	}

	/**
	 * Until the tutorial reaches its barrier step (3), the hero's shots and strikes leave the
	 * barriers standing: its barrier hint needs one to break.
	 */
	private static boolean barriersStand() {
		// A completed tutorial never holds the barriers, whatever step it recorded.
		return !GameData.getInstance().isTutorialCompleted() && GameData.getInstance().getTutorialStep() < 3;
	}

	/**
	 * The nearest barrier the shot line crosses within pRange; none while the barriers stand, so
	 * the shot goes on to the zombies beyond.
	 */
	private Barrier findBarrierInLine(int pDir, float pRange) {
		ObstaclePool obstacles = ObstaclePool.getInstance();
		if (obstacles == null || barriersStand()) {
			return null;
		}
		Barrier nearest = null;
		float best = Float.MAX_VALUE;
		Array<Barrier> barriers = obstacles.getActive();
		for (int i = 0; i < barriers.size; i++) {
			Barrier barrier = barriers.get(i);
			float distance = (barrier.getAnchorX() - mX) * pDir;
			// The player's own barricades (type 9, active) let the shots through to the zombies beyond.
			if (barrier.isAttackable() && !(barrier.getID() == Barrier.PIECE_9 && barrier.isActive()) && !barrier.isDestroyed()
					&& distance >= 0 && distance < best
					&& barrier.intersectsLine(mX, mY, mX + pDir * pRange, mY, SHOT_PADDING)) {
				nearest = barrier;
				best = distance;
			}
		}
		return nearest;
	}

	/**
	 * Melee swing: every live zombie and breakable barrier within the character's range in front
	 * and its radius in depth takes the character's damage (barriers only once they no longer
	 * stand for the tutorial); zombies are pushed away.
	 */
	@Override
	public void meleeAttack() {
		// One swing per attack interval; meleeTimer counts down in seconds in onManagedUpdate.
		if (dead || !active || meleeTimer > 0) {
			return;
		}
		meleeTimer = data.getAttackInterval();
		if (handAnim != null && gun != null) {
			handAnim.playThenRestoreAt(gun.getIconName(), "fire_melee", 0, 0, null);
		}
		int dir = flippedHorizontal ? 1 : -1;
		int damage = (int) (data.getDamage() * getDamageScale());
		float reach = data.getRange();
		float depth = data.getRadius();
		Array<Zombie> zombies = ZombiePool.getInstance().getActiveZombies();
		// Walking from the end keeps the loop valid even if a hit takes a zombie off the active
		// list.
		for (int i = zombies.size - 1; i >= 0; i--) {
			Zombie zombie = zombies.get(i);
			float dx = (zombie.getX() - mX) * dir;
			// Only in front, and unlike shots the reach and depth bounds are inclusive.
			if (!zombie.isDead() && dx >= 0 && dx <= reach && Math.abs(zombie.getY() - mY) <= depth) {
				zombie.takeMeleeHit(damage, dir * MELEE_FORCE * RGame.SCALE_FACTOR, mX);
			}
		}
		if (ObstaclePool.getInstance() != null && !barriersStand()) {
			Array<Barrier> barriers = ObstaclePool.getInstance().getActive();
			for (int i = barriers.size - 1; i >= 0; i--) {
				Barrier barrier = barriers.get(i);
				float dx = (barrier.getAnchorX() - mX) * dir;
				if (barrier.isAttackable() && !barrier.isDestroyed() && dx >= 0 && dx <= reach
						&& Math.abs(barrier.getAnchorY() - mY) <= depth) {
					barrier.applyDamage(damage, dir, false);
				}
			}
		}
	}

	/**
	 * Takes a zombie's strike; pDirection is the side it came from. Returns the damage taken.
	 */
	@Override
	public int findTarget(int pDamage, int pType, float pHitX, int pDirection) {
		// No damage while hidden, invisible or holding the armour or war machine item.
		if (dead || state == STATE_HIDDEN || !isVisible() || isInvulnerable()) {
			return 0;
		}
		// Health never goes below 0.
		health = Math.max(0, health - pDamage);
		reportHealth();
		if (health == 0) {
			die();
		} else if (bodyAnim != null) {
			bodyAnim.playThenRestoreAt(footAnim.getName(), "get_hit", 0, -1, null);
		}
		// Returns the full strike even when less health was left.
		return pDamage;
	}

	private boolean isInvulnerable() {
		return heldItem instanceof IntStatBoostItem || heldItem instanceof MultiStatBoostItem;
	}

	protected void die() {
		dead = true;
		state = STATE_DEAD;
		firing = false;
		stickX = stickY = 0;
		setVelocity(0, 0);
		if (bodyAnim != null) {
			bodyAnim.playRepeat("dead", 0);
			footAnim.playRepeat("dead", 0);
			handAnim.playRepeat("dead", 0);
		}
		// A dead body is no zombie target any more; revive registers it again.
		ZombiePool.getInstance().removeActor(this);
		if (listener != null) {
			listener.onShake();
			listener.onPlayerDefeated(RESULT_DIED);
		}
	}

	public void revive() {
		dead = false;
		state = STATE_IDLE;
		// Revive refills health but leaves firing off until the scene switches it on.
		health = maxHealth;
		playIdle();
		ZombiePool.getInstance().addActor(this);
		reportHealth();
	}

	public void levelUp(int pLevel) {
		data.setLevel(pLevel);
		// A new level refills health to the new maximum.
		maxHealth = health = data.getHealth();
		reportHealth();
	}

	public boolean isDead() {
		return dead;
	}

	/**
	 * True once the unit is down: zombies and coins stop caring about it.
	 */
	@Override
	public boolean isAttacking() {
		return dead;
	}

	public int getHp() {
		return health;
	}

	// ---------------------------------------------------------------- items

	/**
	 * Takes the item in hand and tells the scene, which then has it used (useSkill).
	 */
	public void equipItem(BoostItem pItem, boolean pLoadData) {
		if (pItem == null) {
			return;
		}
		heldItem = pItem;
		// The item lasts its base value in seconds, counted down in onManagedUpdate.
		heldTimer = pItem.getBaseValue();
		// With a listener the scene decides when to call useSkill; without one the item is used at
		// once.
		if (listener != null) {
			listener.onItemSlotChanged(pItem, pLoadData);
			listener.onSkillUsed();
		} else {
			useSkill();
		}
	}

	/**
	 * Uses the held item: ammo and med kits act at once and are used up; the timed ones (speed,
	 * damage, armour, magnet, iron suit) act while held, for their base value in seconds.
	 */
	public void useSkill() {
		if (heldItem instanceof TypedBoostItem) {
			if (gun != null) {
				gun.addAmmoPercent(((TypedBoostItem) heldItem).getBonus());
				reportAmmo(true);
			}
			heldItem = null;
		} else if (heldItem instanceof FloatBoostItem) {
			// Example: max 200 and bonus 0.25 heal 50, capped at the maximum.
			health = Math.min(maxHealth, health + (int) (maxHealth * ((FloatBoostItem) heldItem).getBonus()));
			reportHealth();
			heldItem = null;
		}
	}

	public void clearHeldItem() {
		heldItem = null;
		heldTimer = 0;
	}

	public boolean isInWarMachine() {
		return heldItem instanceof MultiStatBoostItem;
	}

	/**
	 * True while the coin magnet is held: coins come from any distance.
	 */
	public boolean isInvisibleState() {
		return heldItem instanceof SimpleBoostItem;
	}

	private float getSpeedFactor() {
		// Example: scale 1, character bonus 0.2 and a speed item of 0.5 give 1.2 × 1.5 = 1.8.
		float factor = speedScale * (1 + data.getSpeedFactor());
		if (heldItem instanceof FloatStatBoostItem) {
			factor *= 1 + ((FloatStatBoostItem) heldItem).getBonus();
		}
		return factor;
	}

	// ---------------------------------------------------------------- reports

	private void reportHealth() {
		// Only the player's health reaches the HUD; gunners keep theirs to themselves.
		if (!isPlayer()) {
			return;
		}
		GameData.HudListener hud = GameData.getInstance().getHudListener();
		if (hud != null) {
			hud.onHealthChanged(health, maxHealth);
		}
	}

	private void reportAmmo(boolean pAnimate) {
		if (listener != null && gun != null) {
			listener.updateAmmo(gun.getAmmo(), gun.getClipCapacity(), pAnimate);
			listener.onGunSelected(gun);
		}
	}

	// ---------------------------------------------------------------- update

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// A dead or inactive hero stops all timers, so a reload or a held item pauses with it.
		if (dead || !active || data == null) {
			return;
		}
		fireTimer -= pSecondsElapsed;
		meleeTimer -= pSecondsElapsed;

		// The held item runs out here, whatever kind it is.
		if (heldItem != null && (heldTimer -= pSecondsElapsed) <= 0) {
			clearHeldItem();
		}

		// Regeneration bonus: HP per second.
		if (data.getRegenBonus() > 0 && health < maxHealth && (regenTimer += pSecondsElapsed) >= 1) {
			regenTimer = 0;
			health = Math.min(maxHealth, health + data.getRegenBonus());
			reportHealth();
		}

		if (reloadingGun != null && (reloadTimer -= pSecondsElapsed) <= 0) {
			reloadingGun.fillAmmo();
			reloadingGun.setReloading(false);
			reloadingGun = null;
			reportAmmo(true);
		}

		// think runs before the fire check, so a unit's setFiring takes effect in this frame.
		think(pSecondsElapsed);

		// No shots while a reload is running.
		if (firing && gun != null && fireTimer <= 0 && reloadingGun == null && state != STATE_HIDDEN) {
			if (gun.getAmmo() > 0) {
				shoot();
				fireTimer = gun.getFireInterval();
			}
			// An empty clip starts its reload in the same frame, also when the trigger is pulled
			// with no ammo left.
			if (gun.getAmmo() <= 0) {
				startReload();
			}
		}

		float factor = getSpeedFactor();
		setVelocity(stickX * factor, stickY * factor);
		// Clamped after the new velocity is set.
		clampPosition();
		// The z-index follows y, the same rule the grenades and rockets use.
		setZIndex((int) mY);

		if (isPlayer()) {
			followCamera();
			pickUpCoins();
			pickUpDrops();
		}
	}

	/**
	 * Coins and tokens that reach the hero's hit box are collected: coins go to the player's coins,
	 * a red token is a free spin of the lucky slots, a blue token counts for the mission.
	 */
	private void pickUpCoins() {
		Array<TiledCoinSprite> coins = ItemPool.getInstance().getTiledCoins();
		for (int i = coins.size - 1; i >= 0; i--) {
			TiledCoinSprite coin = coins.get(i);
			// Coins are checked against the hero's hit box, so the sprite's full size does not
			// count.
			if (!coin.isCollected() && reaches(coin.getCollisionBounds())) {
				int type = coin.getType();
				int value = coin.getValue();
				coin.collect();
				if (type == TiledCoinSprite.COIN_TYPE) {
					GameData.getInstance().addCoins(value);
				} else if (type == TiledCoinSprite.RED_TYPE) {
					GameInstance.getInstance().onItemCollected(value);
				} else if (listener != null) {
					listener.onMissionEvent();
				}
			}
		}
	}

	/**
	 * Landed drops (barrels, crates, supply drops) that reach the hero's hit box are collected
	 * once: coins go to the player's coins, an ammo badge fills the gun in hand as the Ammo Pack
	 * and Ammo Box do, a boost item goes to the player's items and the HUD's slots, a gun is
	 * lent (the temp gun) and given back when it runs dry.
	 */
	private void pickUpDrops() {
		Array<DropSprite> drops = ItemPool.getInstance().getCoins();
		for (int i = drops.size - 1; i >= 0; i--) {
			DropSprite drop = drops.get(i);
			// Drops still falling are ignored.
			if (drop.isLanded() && reaches(drop.getCorners())) {
				int type = drop.getType();
				drop.fadeOut();
				if (type == DropSprite.TYPE_COIN) {
					GameData.getInstance().addCoins(drop.getAmount());
				} else if (type == DropSprite.TYPE_BADGE && gun != null) {
					gun.addAmmoPercent(drop.getAmount());
					reportAmmo(true);
				} else if (type == DropSprite.TYPE_ITEM) {
					BoostItem item = (BoostItem) drop.getData();
					item.addValue(1, true);
					if (listener != null) {
						listener.onItemSlotChanged(item, false);
					}
				} else if (type == DropSprite.TYPE_GUN) {
					bag.equipTempGun((Gun) drop.getData(), true);
				}
			}
		}
		// The temp gun sits in the bag's last slot and is given back as soon as it is empty.
		if (gun != null && gun.getAmmo() <= 0 && gun == bag.getGunInSlot(WeaponBag.SLOT_ARRAY_SIZE - 1)) {
			bag.removeTempGun();
		}
	}

	/**
	 * Whether the box (left, right, top, bottom) meets the hero's hit box.
	 */
	private boolean reaches(float[] pBounds) {
		float[] box = getHitBox();
		// Edges that only touch count as a hit. Both boxes must have top ≤ bottom.
		return pBounds[0] <= box[1] && pBounds[1] >= box[0] && pBounds[2] <= box[3] && pBounds[3] >= box[2];
	}

	/**
	 * Hook for units that steer themselves, run each frame before firing and moving.
	 */
	protected void think(float pSecondsElapsed) {
	}

	/**
	 * Keeps the hero in the road band, and stops it walking out of the view's margins, the stage
	 * range or past the stage's end.
	 */
	private void clampPosition() {
		// Example at scale 1: y always stays between 220 and 420.
		float y = Math.max(BaseZombieActor.sizeMedium, Math.min(BaseZombieActor.sizeLarge, mY));
		float x = mX;
		if (isPlayer()) {
			float viewLeft = RGame.getContext().getCamera().getCenterX() - RGame.CAMERA_HALF_WIDTH;
			float left = Math.max(viewLeft + marginLeft, minRangeX);
			// The right bound is the nearest of the view's margin, the stage range and the stage's
			// end.
			float right = Math.min(Math.min(viewLeft + RGame.CAMERA_WIDTH - marginRight, maxRangeX), maxX);
			// Only walking outwards is stopped, so the hero can still walk in from off screen.
			if (x < left && stickX < 0) {
				x = left;
			} else if (x > right && stickX > 0) {
				x = right;
			}
		}
		if (x != mX || y != mY) {
			setPosition(x, y);
		}
	}

	/**
	 * Centres the camera on the hero, never showing past the stage's end nor back past the scroll
	 * edge the scene keeps (which never moves back, and may be held behind the hero).
	 */
	private void followCamera() {
		if (listener == null || stationary) {
			return;
		}
		float half = RGame.CAMERA_HALF_WIDTH;
		// The view's right edge never passes maxX. Example: maxX 5000 and half width 400 cap the
		// centre at 4600.
		float centerX = Math.min(mX, maxX - half);
		// clampScrollX takes the would-be right edge and gives a left edge; adding half turns it
		// back into a centre.
		centerX = Math.max(centerX, listener.clampScrollX(centerX + half) + half);
		Camera camera = RGame.getContext().getCamera();
		camera.setCenter(centerX, camera.getCenterY());
		listener.setFocusX(centerX);
	}

	// ---------------------------------------------------------------- state and ZombieActor

	public int getState() {
		return state;
	}

	public void setState(int pState) {
		state = pState;
		// A hidden hero stops firing.
		if (pState == STATE_HIDDEN) {
			firing = false;
		}
	}

	@Override
	public void setData(Combatant pData) {
		// The data must be a CharacterData; anything else throws ClassCastException.
		data = (CharacterData) pData;
		applyLook();
	}

	@Override
	public CharacterData getData() {
		return data;
	}

	/**
	 * The hit box at the feet: left, right, top, bottom.
	 */
	public float[] getHitBox() {
		// Example at scale 1: a box 60 px wide and 30 px deep around the position.
		float halfWidth = HALF_WIDTH * RGame.SCALE_FACTOR;
		float halfDepth = HALF_DEPTH * RGame.SCALE_FACTOR;
		hitBox[0] = mX - halfWidth;
		hitBox[1] = mX + halfWidth;
		hitBox[2] = mY - halfDepth;
		hitBox[3] = mY + halfDepth;
		// One shared array, overwritten by every call; callers must not keep it.
		return hitBox;
	}

	@Override
	public float getBottom() {
		return mY - height / 2;
	}

	@Override
	public float getCenterX() {
		return mX;
	}

	@Override
	public float getCenterY() {
		return mY;
	}

	@Override
	public float getFrontX() {
		// The edge the hero faces.
		return mX + (flippedHorizontal ? 1 : -1) * HALF_WIDTH * RGame.SCALE_FACTOR;
	}

	@Override
	public int getLayer() {
		return mZIndex;
	}

	@Override
	public int collideWith(BaseZombieActor target) {
		// Collisions with other actors are never reported.
		return 0;
	}

	/**
	 * What the hero tells the game scene.
	 */
	public interface HeroListener extends ActorController.Listener {
		public void onSkillUsed();

		public void setFocusX(float pFocusX);

		public void onShake();

		public void onGunSelected(Gun pSelectedGun);

		public void onMissionEvent();

		public void setInputEnabled(boolean pEnabled);

		public void setWarningVisible(boolean pVisible);

		public void updateAmmo(int pAmount, int pMax, boolean pAnimate);

		public void onStageReady();

		public void onStageCleared();

		/**
		 * Returns the view's left edge for a view whose right edge would be pNewScrollX.
		 */
		public float clampScrollX(float pNewScrollX);

		public void onSlowMotionStart();

		public void onSlowMotionEnd();

		public void onItemSlotChanged(BoostItem pItem, boolean pIsPrimary);
	}

	/**
	 * Something on the road worth points (the barriers).
	 */
	public interface Target {
		public void setPoints(double pPoints);

		public int getPoints();
	}
}

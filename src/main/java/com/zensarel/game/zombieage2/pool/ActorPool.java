/*
 * Keeps a reusable set of gunner units that fight alongside the hero, built on a libGDX Pool.
 * create builds the instance that getInstance later returns, and it must run before any caller
 * uses getInstance. obtain takes a unit from the pool and sets it up with a character and a gun.
 * It then registers the unit with ZombiePool and tracks it in actors. recycle and freeAll undo
 * those steps and return tracked units to the pool, so the actors list is the record of units in
 * play.
 */
package com.zensarel.game.zombieage2.pool;

import android.util.SparseArray;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.sprite.SpriteSheetData;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.zombieage2.actor.GunnerUnit;
import com.zensarel.game.zombieage2.actor.Hero;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.sprite.GroupedAnimatedSprite;
import com.zensarel.game.zombieage2.sprite.RocketSprite;

import org.andengine.entity.IEntity;

public class ActorPool
{
	private static ActorPool instance;

	private Pool<GunnerUnit> pool;
	private Array<GunnerUnit> actors = new Array<GunnerUnit>();
	private Hero owner;
	/**
	 * Sprite sheet data keyed by slot; the constructor fills only slot 0, and that is the only
	 * slot obtain reads.
	 */
	private SparseArray<SpriteSheetData> sprites = new SparseArray<SpriteSheetData>();

	public ActorPool(final IEntity parent, final SpritePool spritePool, final RocketSprite.RocketListener listener)
	{
		sprites.put(0, AssetLoader.load("gfx/game/mc.json"));
		// Each new unit is attached to the parent when it is created and never detached here, so a
		// recycled unit stays in the scene and is only hidden and moved away.
		pool = new Pool<GunnerUnit>()
		{
			@Override
			protected GunnerUnit newObject()
			{
				GunnerUnit obj = new GunnerUnit(spritePool, parent);
				obj.setFlashListener(listener);
				parent.attachChild(obj);
				return obj;
			}
		};

	}

	public static ActorPool getInstance()
	{
		return instance;
	}

	public static ActorPool create(IEntity parent, SpritePool spritePool, RocketSprite.RocketListener listener)
	{
		// Replaces any earlier instance, so old references from getInstance keep pointing at the
		// previous pool.
		return instance = new ActorPool(parent, spritePool, listener);
	}

	public void recycle(final GunnerUnit actor)
	{
		// Parks the unit far off screen with zero velocity so a hidden unit cannot drift back into
		// view.
		actor.setPosition(10000f, 10000f);
		actor.setVelocity(0f, 0f);
		actor.setVisible(false);
		actor.recycle();	
		ZombiePool.getInstance().removeActor(actor);
		
		// The unit goes back to the pool only if it was still tracked, so recycling the same unit
		// twice frees it once.
		if (actors.removeValue(actor, false))
		{
			pool.free(actor);
		}
	}

	public void freeAll()
	{
		int size = actors.size;

		// Walks backwards because each recycle removes the current entry from actors, which would
		// shift the entries ahead of a forward index.
		for (int i = size - 1; i >= 0; i--)
		{
			recycle(actors.get(i));
		}

		Logger.info("BackupPool::freeAll() size = ", size);
	}

	public GunnerUnit obtain(int characterIndex, int characterLevel, int gunIndex, int gunLevel,
	        int boost)
	{
		GunnerUnit actor = pool.obtain();
		actor.clearEntityModifiers();

		actor.load((GroupedAnimatedSprite) sprites.get(0), null);

		//<editor-fold desc="SETUP CHARACTER">
		CharacterData charData = null;
		// Looks up the character by id, first in CHARACTERS and then in VARIANTS; if neither
		// matches, charData stays null and null is passed to CharacterData.copy.
		for (int i = 0; i < CharacterData.CHARACTERS.length; i++)
		{
			if (CharacterData.CHARACTERS[i].getId() == characterIndex)
			{
				charData = CharacterData.CHARACTERS[i];
				break;
			}
		}

		if (charData == null)
		{
			for (int i = 0; i < CharacterData.VARIANTS.length; i++)
			{
				if (CharacterData.VARIANTS[i].getId() == characterIndex)
				{
					charData = CharacterData.VARIANTS[i];
					break;
				}
			}
		}

		// The level is set on the object that copy returns rather than on the table entry itself;
		// the gun below follows the same pattern.
		CharacterData hc = CharacterData.copy(charData);
		hc.setLevel(characterLevel);
		//</editor-fold>

		//<editor-fold desc="SETUP GUN">
		Gun gun = Gun.getByIndex(gunIndex).copy();
		gun.setLevel(gunLevel);
		//</editor-fold>

		actor.setUpGun(hc, gun, boost);
		ZombiePool.getInstance().addActor(actor);
		actor.setVisible(true);
		actors.add(actor);

		return actor;
	}

	public Hero getOwner()
	{
		return owner;
	}

	public void setOwner(Hero owner)
	{
		this.owner = owner;
	}

	public Array<GunnerUnit> getActors()
	{
		return actors;
	}

	public boolean hasActive()
	{
		GunnerUnit actor;
		int size = actors.size;
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				actor = actors.get(i);
				// Counts a unit only if it is visible and not attacking, so a list of units that
				// are all attacking gives false.
				if (actor.isVisible() && !actor.isAttacking())
				{
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Pools effect sprites used as particle pieces and caps active pieces at 20. Each pooled sprite is
 * attached to the parent once, when it is created, and stays attached. Freeing only hides it,
 * moves it off-screen and hands it back to the pool. activePieces and activeCount track the pieces
 * currently out. Textures are loaded once and chosen by index in spawnWithTexture.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.sprite.EffectSprite2;

import org.andengine.entity.IEntity;
import org.andengine.opengl.texture.region.ITextureRegion;

public class PiecePool
{
	private static PiecePool instance;

	private Pool<EffectSprite2> piecePool;
	private Array<EffectSprite2> activePieces;
	/**
	 * Indexes follow insertion order: 0–2 blood, 3–7 ash, 8–11 bone, 12–16 ice.
	 */
	private Array<ITextureRegion> textures;
	/**
	 * Counts sprites the pool has built; it never decreases.
	 */
	private int createdCount;
	private int activeCount;

	private IEntity parent;

	private PiecePool(IEntity parent)
	{
		this.parent = parent;

		// Unordered array with capacity 40, so removeValue may move the last element into the gap.
		activePieces = new Array<EffectSprite2>(false, 40);

		textures = new Array<ITextureRegion>();
		textures.add(TextureUtils.getRegion("p_blood_0.png"));
		textures.add(TextureUtils.getRegion("p_blood_1.png"));
		textures.add(TextureUtils.getRegion("p_blood_2.png"));

		textures.add(TextureUtils.getRegion("little_ash1.png"));
		textures.add(TextureUtils.getRegion("little_ash2.png"));
		textures.add(TextureUtils.getRegion("little_ash3.png"));
		textures.add(TextureUtils.getRegion("little_ash4.png"));
		textures.add(TextureUtils.getRegion("little_ash5.png"));

		textures.add(TextureUtils.getRegion("p_bone_1.png"));
		textures.add(TextureUtils.getRegion("p_bone_2.png"));
		textures.add(TextureUtils.getRegion("p_bone_3.png"));
		textures.add(TextureUtils.getRegion("p_bone_4.png"));

		textures.add(TextureUtils.getRegion("p_ice_1.png"));
		textures.add(TextureUtils.getRegion("p_ice_2.png"));
		textures.add(TextureUtils.getRegion("p_ice_3.png"));
		textures.add(TextureUtils.getRegion("p_ice_4.png"));
		textures.add(TextureUtils.getRegion("p_ice_5.png"));

		createdCount = 0;

		piecePool = new Pool<EffectSprite2>()
		{
			@Override
			protected EffectSprite2 newObject()
			{
				EffectSprite2 o = new EffectSprite2(TextureUtils.getRegion("p_blood_1.png"), RGame.vbo);
				PiecePool.this.parent.attachChild(o);
				createdCount++;
				return o;
			}
		};

		activeCount = 0;
	}

	public static PiecePool getInstance()
	{
		return instance;
	}

	public static PiecePool init(IEntity parent)
	{
		instance = new PiecePool(parent);

		return instance;
	}

	/**
	 * Visuals are reset even for an untracked piece, but the pool and counter change only when the
	 * piece was active, so freeing it twice decrements once.
	 */
	public void free(EffectSprite2 piece)
	{
		piece.setScale(1f);
		piece.setPosition(-500f, -500f);
		piece.setVisible(false);
		piece.setIgnoreUpdate(true);

		if (activePieces.removeValue(piece, false))
		{
			piecePool.free(piece);
			activeCount--;
		}
	}

	/**
	 * Walks backwards because free removes entries; the logged size is the count before freeing.
	 */
	public void freeAll()
	{
		int size = activePieces.size;
		for (int i = size - 1; i >= 0; i--)
		{
			EffectSprite2 piece = activePieces.get(i);

			free(piece);
		}

		Logger.info("ZombiePiecePool::freeAll() size = ", size);
	}

	public int getCreatedCount()
	{
		return createdCount;
	}

	/**
	 * Spawning 20 and freeing them leaves up to 20 built sprites waiting in the pool; pieces
	 * already active reduce how many spawn returns.
	 */
	public void warmUp()
	{
		int i = 0;
		for (; i < 20; i++)
		{

			spawn(0);
		}
		freeAll();
	}

	public EffectSprite2 spawn(int type)
	{
		// At 20 active pieces spawn returns null, so callers must check.
		if (activeCount < 20)
		{
			EffectSprite2 piece = piecePool.obtain();
			piece.setIgnoreUpdate(false);
			piece.setVisible(true);
			piece.setType(type);
			piece.clearEntityModifiers();
			// The recycled sprite keeps its last texture.
			piece.reset();

			activePieces.add(piece);
			activeCount++;

			return piece;
		}

		return null;
	}

	public EffectSprite2 spawnWithTexture(int idx, int type)
	{
		if (activeCount < 20)
		{
			EffectSprite2 piece = piecePool.obtain();
			piece.setVisible(true);
			piece.setType(type);
			piece.setScale(1f);

			piece.setIgnoreUpdate(false);
			piece.clearEntityModifiers();
			// An idx outside 0–16 makes Array.get throw.
			piece.setTextureRegion(textures.get(idx));

			piece.reset();

			activePieces.add(piece);
			activeCount++;

			return piece;
		}

		return null;
	}
}

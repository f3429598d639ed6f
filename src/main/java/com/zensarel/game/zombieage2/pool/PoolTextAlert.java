/*
 * Shows short floating alerts, either an out-of-ammo sprite or a text string, that pop in scale,
 * drift upward, fade out, and then return themselves to a pool. Three libGDX pools build objects
 * lazily, attach each new one to the entity given to create, and count it in createdCount. Each
 * pool has a matching Array that tracks the objects currently on screen. A show method obtains an
 * object and registers its modifier chain, and the MoveY finish listener frees the object again.
 * freeAll pulls back everything still showing, and getInstance returns null until create has run.
 */
package com.zensarel.game.zombieage2.pool;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class PoolTextAlert {
	private static PoolTextAlert instance;
	/**
	 * Sprites currently animating. The Array is unordered, so removeValue can swap in the last
	 * element instead of shifting the rest; 20 is only the starting capacity.
	 */
	private Array<RegionSwapSprite> alertSprites = new Array<RegionSwapSprite>(false, 20);
	private Array<Text> smallTexts = new Array<Text>(false, 10), largeTexts = new Array<Text>(false, 10);
	private Pool<RegionSwapSprite> spritePool;
	private Pool<Text> smallTextPool;
	private Pool<Text> largeTextPool;
	/**
	 * Total built by all three newObject methods. It never decreases, because freed objects are
	 * reused rather than destroyed.
	 */
	private int createdCount = 0;
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_SMALL = 1;
	public static final int TYPE_LARGE = 2;

	private PoolTextAlert(final IEntity entity, final VertexBufferObjectManager vbo) {
		spritePool = new Pool<RegionSwapSprite>() {

			@Override
			protected RegionSwapSprite newObject() {
				// Each sprite is attached to the entity once, here. Later reuse only toggles
				// visibility and updates, so the sprite stays a child of the entity for its whole
				// life.
				RegionSwapSprite sprite = new RegionSwapSprite(TextureUtils.getRegion("r_out_of_ammo.png"), vbo);
				sprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				entity.attachChild(sprite);
				createdCount++;
				return sprite;
			}
		};

		smallTextPool = new Pool<Text>() {

			@Override
			protected Text newObject() {
				// The 20 here, and the 50 for large texts, is the Text character capacity, so it
				// limits how long an alert passed to showText can be.
				Text text = new Text(0, 0, FontLoader.loadFont("font28.fnt"), "0123", 20, vbo);
				entity.attachChild(text);
				text.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				createdCount++;
				return text;
			}
		};

		largeTextPool = new Pool<Text>() {

			@Override
			protected Text newObject() {
				Text text = new Text(0, 0, FontLoader.loadFont("font36.fnt"), "0123", 50, vbo);
				entity.attachChild(text);
				text.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				createdCount++;
				return text;
			}
		};
	}

	public static PoolTextAlert getInstance() {
		return instance;
	}

	public static PoolTextAlert create(IEntity entity, VertexBufferObjectManager vbo) {
		return instance = new PoolTextAlert(entity, vbo);
	}

	/**
	 * Alpha is reset to 1 because the fade leaves it at 0, and ignoring updates stops the
	 * modifiers while the text sits in the pool. Any type other than TYPE_SMALL, TYPE_DEFAULT
	 * included, goes to the large pool.
	 */
	public void freeText(int type, Text text) {
		text.setAlpha(1.0f);
		text.setVisible(false);
		text.setIgnoreUpdate(true);
		if (type == TYPE_SMALL) {
			smallTexts.removeValue(text, false);
			smallTextPool.free(text);
		} else {
			largeTexts.removeValue(text, false);
			largeTextPool.free(text);
		}
	}

	public void freeSprite(RegionSwapSprite sprite) {
		sprite.setAlpha(1.0f);
		sprite.setVisible(false);
		sprite.setIgnoreUpdate(true);
		if (alertSprites.removeValue(sprite, false)) {
			spritePool.free(sprite);
		}
	}

	/**
	 * Each list is walked from the end because every free removes the current element, which keeps
	 * the indices still to visit valid. The logged size is the total across all three lists.
	 */
	public void freeAll() {
		int size = 0;
		size += alertSprites.size;
		for (int i = alertSprites.size - 1; i >= 0; i--) {
			freeSprite(alertSprites.get(i));
		}

		size += smallTexts.size;
		for (int i = smallTexts.size - 1; i >= 0; i--) {
			freeText(TYPE_SMALL, smallTexts.get(i));
		}

		size += largeTexts.size;
		for (int i = largeTexts.size - 1; i >= 0; i--) {
			freeText(TYPE_LARGE, largeTexts.get(i));
		}

		Logger.info("PoolTextAlert::freeAll() size = ", size);
	}

	public int getCreatedCount() {
		return createdCount;
	}

	/**
	 * The sprite scales from 0.75 to 1.25 in 0.1 s, holds for 0.15 s, and returns to 1 over 0.25
	 * s. In parallel it rises 50 * SCALE_FACTOR over 2.5 s with a quartic ease-out, and after 0.8
	 * s it fades to 0 over 0.6 s. It is therefore invisible from 1.4 s until the move ends at 2.5
	 * s and frees it.
	 */
	public void showOutOfAmmo(final int type, float x, float y) {
		final float startY = y;
		final RegionSwapSprite sprite = spritePool.obtain();
		sprite.setTextureRegion(TextureUtils.getRegion("r_out_of_ammo.png"));
		sprite.setVisible(true);
		sprite.setIgnoreUpdate(false);
		alertSprites.add(sprite);
		sprite.setPosition(x - sprite.getWidth() / 2, y);
		// Clearing leftover modifiers first keeps a reused sprite from running an old chain
		// alongside the new one.
		sprite.clearEntityModifiers();
		sprite.setScale(0.75f);
		sprite.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 0.75f, 1.25f), new DelayModifier(0.15f), new ScaleModifier(0.25f, 1.25f, 1)),
				new MoveYModifier(2.5f, startY, startY - 50 * RGame.SCALE_FACTOR, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
						freeSprite(sprite);
					}
				}, EaseQuartOut.getInstance()), new SequenceEntityModifier(new DelayModifier(0.8f), new AlphaModifier(0.6f, 1, 0))));
	}

	public void showText(final int type, final String alert, float x, float y) {
		final float startY = y;
		// The position is set after setText, so getWidth measures the new string and the text
		// centers on x. A small alert scales from 1 to 1.25 and rises 60 * SCALE_FACTOR over 2 s.
		// Its fade starts at 0.8 s and lasts 1.2 s, so it ends together with the move, when the
		// listener frees the text.
		if (type == TYPE_SMALL) {
			final Text text = smallTextPool.obtain();
			smallTexts.add(text);
			text.setText(alert);
			text.setVisible(true);
			text.setIgnoreUpdate(false);
			text.setPosition(x - text.getWidth() * 0.5f, y);
			text.clearEntityModifiers();
			text.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 1f, 1.25f), new DelayModifier(0.15f), new ScaleModifier(0.25f, 1.25f, 1)),
					new MoveYModifier(2f, startY, startY - 60 * RGame.SCALE_FACTOR, new IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							freeText(type, text);
						}
					}, EaseQuartOut.getInstance()), new SequenceEntityModifier(new DelayModifier(0.8f), new AlphaModifier(1.2f, 1, 0))));
		} else {
			// The large branch has the same timing but pops to 1.4 and rises 90 * SCALE_FACTOR.
			final Text text = largeTextPool.obtain();
			largeTexts.add(text);
			text.setText(alert);
			text.setVisible(true);
			text.setIgnoreUpdate(false);
			text.setPosition(x - text.getWidth() * 0.5f, y);
			text.clearEntityModifiers();
			text.registerEntityModifier(new ParallelEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.1f, 1f, 1.4f), new DelayModifier(0.15f), new ScaleModifier(0.25f, 1.4f, 1)),
					new MoveYModifier(2f, startY, startY - 90 * RGame.SCALE_FACTOR, new IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> arg0, IEntity arg1) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> arg0, IEntity arg1) {
							freeText(type, text);
						}
					}, EaseQuartOut.getInstance()), new SequenceEntityModifier(new DelayModifier(0.8f), new AlphaModifier(1.2f, 1, 0))));
		}

	}
}

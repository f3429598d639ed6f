/*
 * Keeps a recycled set of blood splat sprites. spawn takes one from the pool, gives it a random
 * texture, rotation, alpha and size around a centre point, and starts a grow, hold and fade that
 * ends by recycling the same sprite. Sprites are attached to the parent once, when first created,
 * and after that they are only hidden and frozen. create must run before getInstance returns
 * anything but null.
 */
package com.zensarel.game.zombieage2.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class BloodPool {

	private static BloodPool instance;

	private Array<RegionSwapSprite> active;
	private Pool<RegionSwapSprite> pool;

	public static BloodPool getInstance() {
		return instance;
	}

	public static void create(final IEntity parent, final VertexBufferObjectManager vbo) {
		instance = new BloodPool(parent, vbo);
	}

	private BloodPool(final IEntity parent, final VertexBufferObjectManager vbo) {

		active = new Array<RegionSwapSprite>();

		// The pool calls newObject only when no freed sprite is left, so createdCount counts
		// allocations, not spawns.
		pool = new Pool<RegionSwapSprite>() {
			@Override
			protected RegionSwapSprite newObject() {
				RegionSwapSprite image = new RegionSwapSprite(0, 0, TextureUtils.getRegion("blood1.png"), RGame.vbo);
				parent.attachChild(image);
				createdCount++;
				return image;
			}
		};
	}

	public void recycle(RegionSwapSprite image) {
		image.setVisible(false);
		image.setIgnoreUpdate(true);
		pool.free(image);

		active.removeValue(image, true);
	}

	public void freeAll() {
		int size = active.size;
		// Walks backwards because each recycle removes its entry from active, which shifts the
		// later indices.
		for (int i = size - 1; i >= 0; i--) {
			recycle(active.get(i));
		}

		Logger.info("PoolBlood::freeAll() size = ", size);
	}

	private int createdCount = 0;

	public int getCreatedCount() {
		return createdCount;
	}

	// x, y is center for image
	public RegionSwapSprite spawn(final float x, final float y, final int maxActive) {

		// Returns null only when more than maxActive splats are active. With maxActive 10, a spawn
		// still succeeds while exactly 10 are active.
		if (active.size > maxActive) {
			return null;
		}

		final RegionSwapSprite image = pool.obtain();
		if (MathUtils.randomBoolean()) {
			image.setTextureRegion(TextureUtils.getRegion("blood1.png"));
		} else {
			image.setTextureRegion(TextureUtils.getRegion("blood2.png"));
		}

		image.setScaleCenter(image.getWidth() * 0.5f, image.getHeight() * 0.5f);
		image.setVisible(true);
		image.setIgnoreUpdate(false);
		// A sprite recycled early by freeAll keeps its old fade modifier, frozen by
		// setIgnoreUpdate. Clearing it here stops that modifier's listener from recycling the
		// reused sprite.
		image.clearEntityModifiers();
		image.setRotation(MathUtils.random(0, 180));
		image.setAlpha(MathUtils.random(0.5f, 0.75f));
		// Turns the centre into a top-left corner. A splat 64 pixels wide spawned at x 100 is
		// placed at 68.
		image.setPosition(x - image.getWidth() * 0.5f, y - image.getHeight() * 0.5f);

		float scaleFrom = MathUtils.random(0.3f, 0.5f);
		float scaleTo = MathUtils.random(0.6f, 0.9f);

		image.setScale(scaleFrom);
		// The fade starts from the alpha picked above and ends at zero. The parallel delay runs
		// beside the sequence, not before it.
		image.registerEntityModifier(new ParallelEntityModifier(
				new DelayModifier(MathUtils.random(0.0f, 0.2f)),
				new SequenceEntityModifier(
						new ScaleModifier(MathUtils.random(0.1f, 0.2f), scaleFrom, scaleTo),
						new DelayModifier(MathUtils.random(0.5f, 1.0f)),
						new AlphaModifier(MathUtils.random(0.5f, 1.0f), image.getAlpha(), 0.0f,
								new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,
											IEntity pItem) {
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,
											IEntity pItem) {
										recycle(image);
									}
								}))));

		active.add(image);

		return image;
	}
}

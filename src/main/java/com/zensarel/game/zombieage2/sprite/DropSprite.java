/*
 * A pooled pickup (coin, badge, boost item or gun) that pops out with a bouncing hop, idles with a
 * small repeating hop, and carries a separate shadow sprite. setItem picks the texture and the
 * foot point for the type, and must run before dropAt. dropAt places the sprite so that foot point
 * sits on the given ground spot and starts the animation. The sprite counts time only once the
 * first bounce has landed, and it hands itself back to ItemPool after 15 seconds, or sooner
 * through fadeOut.
 */
package com.zensarel.game.zombieage2.sprite;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.pool.ItemPool;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;

import javax.microedition.khronos.opengles.GL11;

public class DropSprite extends RegionSwapSprite {
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_BADGE = 1;
	public static final int TYPE_COIN = 2;
	public static final int TYPE_GUN = 3;

	private Sprite shadow;
	private boolean landed;
	private int itemId;
	private float elapsed;
	private int amount;
	private Object data;
	private int type;
	/**
	 * Reused buffer returned by getCorners, so each call overwrites the values a previous caller
	 * got.
	 */
	private float[] corners;
	/**
	 * Foot point inside the sprite, set by setItem; dropAt subtracts it from the drop spot and
	 * scales around it.
	 */
	private float offsetX;
	private float offsetY;
	private boolean fading;

	public DropSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pTextureRegion, pVertexBufferObjectManager);
		corners = new float[4];

		shadow = new Sprite(0, 0, TextureUtils.getRegion("shadow.png"), pVertexBufferObjectManager);
		shadow.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		landed = false;
	}

	public void attachTo(IEntity pEntity) {
		pEntity.attachChild(this);
		pEntity.attachChild(shadow);

		// The shadow gets a fixed z index of 10, while the drop's own z index follows its ground Y
		// in dropAt.
		shadow.setZIndex(10);
	}

	public void fadeOut() {
		fading = true;
		landed = false;
		// Clearing modifiers stops the idle hop loop, and landed=false above stops the 15 second
		// timer, so the release comes only from the fade.
		clearEntityModifiers();
		// Z index is raised to the camera width, above the ground-Y values that dropAt assigns.
		super.setZIndex((int) RGame.CAMERA_WIDTH);
		registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(.5f, getY(), getY() - 40 * RGame.SCALE_FACTOR),
				new AlphaModifier(.5f, 1f, 0f, new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// The release to the pool runs when the half-second fade ends, whatever
						// the drop type.
						ItemPool.getInstance().freeCoin(DropSprite.this);
					}
				})));
		shadow.registerEntityModifier(new AlphaModifier(.5f, 1f, 0f));
	}

	/**
	 * Returns the x span and a band of half the width centred on the bottom edge: at x=100, y=50,
	 * width 40 and height 60 it gives [100, 140, 100, 120].
	 */
	public float[] getCorners() {
		float startX = getX();
		float startY = getY() + getHeight();
		float width = getWidth();
		float q = width / 4;

		corners[0] = startX;
		corners[1] = startX + width;

		corners[2] = startY - q;
		corners[3] = startY + q;

		return corners;
	}

	public Object getData() {
		return data;
	}

	public int getAmount() {
		return amount;
	}

	public int getType() {
		return type;
	}

	public boolean isLanded() {
		return landed;
	}

	public boolean isFading() {
		return fading;
	}

	public void setItem(int pType, Object pData) {
		if (pType == TYPE_COIN) {
			setTextureRegion(TextureUtils.getRegion("coin_22.png"));
			// Offsets are read after the region swap, from the sprite's size at that point.
			offsetX = getWidth() / 2;
			offsetY = 74 * RGame.SCALE_FACTOR;
			setAmount((Integer) pData);
		} else if (pType == TYPE_BADGE) {
			Integer badgeType = (Integer) pData;
			// Badge type 25 gets its own texture and foot height; any other value shares the
			// second one.
			if (badgeType == 25) {
				setTextureRegion(TextureUtils.getRegion("i_b_0.png"));
				offsetX = getWidth() / 2;
				offsetY = 67 * RGame.SCALE_FACTOR;
			} else {
				setTextureRegion(TextureUtils.getRegion("i_b_1.png"));
				offsetX = getWidth() / 2;
				offsetY = 71 * RGame.SCALE_FACTOR;
			}

			// For badges the amount field holds the badge type itself.
			setAmount(badgeType);
		} else if (pType == TYPE_ITEM) {
			BoostItem item = (BoostItem) pData;
			setTextureRegion(TextureUtils.getRegion("i_b_" + item.getId() + ".png"));
			offsetX = getWidth() / 2;
			offsetY = 72 * RGame.SCALE_FACTOR;

			data = pData;
		} else {
			// Any type not matched above is treated as a gun, so pData must then be a Gun.
			Gun gun = (Gun) pData;
			setTextureRegion(TextureUtils.getRegion(gun.getIconPath()));
			setFlippedHorizontal(true);
			offsetX = getWidth() / 2;
			// The foot sits near the bottom of the icon, at 95% of its height.
			offsetY = getHeight() * 0.95f;

			data = pData;
		}

		type = pType;
	}

	public void setAmount(int pValue) {
		amount = pValue;
	}

	public void setType(int pType) {
		type = pType;
	}

	public void dropAt(float pX, float pY) {
		landed = false;
		fading = false;
		elapsed = 0;

		setVisible(true);

		clearEntityModifiers();

		shadow.clearEntityModifiers();
		shadow.setAlpha(1f);
		this.setAlpha(1f);
		// Puts the foot point on (pX, pY) and centres the shadow on that same spot.
		setPosition(pX - offsetX, pY - offsetY);
		shadow.setPosition(pX - shadow.getWidth() * 0.5f, pY - shadow.getHeight() * 0.5f);
		// Z index follows ground Y, so drops lower on the screen get higher values.
		setZIndex((int) pY);
		setScaleCenter(offsetX, offsetY);

		// All three heights are relative to the rest Y: the hop starts 20 and peaks 40 scaled
		// units above it, and guns use all three 10 units higher.
		float startY = getY() - 20 * RGame.SCALE_FACTOR;
		float endY = getY();
		float topY = getY() - 40 * RGame.SCALE_FACTOR;

		if (type == TYPE_GUN) {
			startY -= 10 * RGame.SCALE_FACTOR;
			endY -= 10 * RGame.SCALE_FACTOR;
			topY -= 10 * RGame.SCALE_FACTOR;
		}

		IEntityModifier[] mods = new IEntityModifier[2];
		// Rise: 0.25 s easing out to the peak while stretching to 0.85 wide by 1.2 tall.
		mods[0] = new ParallelEntityModifier(new MoveYModifier(.25f, startY, topY, EaseQuadOut.getInstance()),
				new ScaleModifier(.25f, 1f, .85f, 1f, 1.2f, EaseQuadOut.getInstance()));
		// Fall: 0.25 s back to rest, which sets landed; the scale part runs 0.4 s (0.25 s to 1.2
		// by 0.9, then 0.15 s back to 1), so landed turns true 0.15 s before the squash ends.
		mods[1] = new ParallelEntityModifier(new MoveYModifier(.25f, topY, endY, new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				landed = true;
			}
		}, EaseQuadIn.getInstance()), new SequenceEntityModifier(new ScaleModifier(.25f, .85f, 1.2f, 1.2f, .9f, EaseQuadIn.getInstance()),
				new ScaleModifier(.15f, 1.2f, 1f, .9f, 1f, EaseQuadOut.getInstance())));

		// When the whole bounce ends, this listener registers an endless idle loop.
		registerEntityModifier(new SequenceEntityModifier(new IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				float startY = getY();
				float middle = getY() - 10 * RGame.SCALE_FACTOR;

				IEntityModifier[] mods = new IEntityModifier[3];
				// Each idle cycle waits 2 s, then hops 10 scaled units up and back with the same
				// squash, so one cycle lasts about 2.7 s (2 + 0.25 + 0.45).
				mods[0] = new DelayModifier(2f);
				mods[1] = new ParallelEntityModifier(new MoveYModifier(.25f, startY, middle, EaseQuadOut.getInstance()),
						new ScaleModifier(.25f, 1f, .85f, 1f, 1.2f, EaseQuadOut.getInstance()));
				mods[2] = new ParallelEntityModifier(new MoveYModifier(.25f, middle, startY, EaseQuadIn.getInstance()), new SequenceEntityModifier(
						new ScaleModifier(.3f, .85f, 1.2f, 1.2f, .9f, EaseQuadIn.getInstance()), new ScaleModifier(.15f, 1.2f, 1f, .9f, 1f,
								EaseQuadOut.getInstance())));

				SequenceEntityModifier sequence = new SequenceEntityModifier(mods);

				LoopEntityModifier loop = new LoopEntityModifier(sequence);

				registerEntityModifier(loop);
			}
		}, mods));
	}

	public int getID() {
		return itemId;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// a landed drop is recycled after 15 seconds
		if (landed) {
			elapsed += pSecondsElapsed;
			if (elapsed > 15) {
				ItemPool.getInstance().freeCoin(this);
				// Clearing elapsed and landed here means the release runs once even if the sprite
				// keeps updating.
				elapsed = 0;
				landed = false;
			}
		}
	}

	@Override
	public void reset() {
		fading = false;
		landed = false;
		elapsed = 0;
		data = null;
		// -1 marks no amount until setItem or setAmount runs.
		amount = -1;
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		// Hidden drops also skip updates, so neither modifiers nor the landed timer advance while
		// invisible; the shadow follows the same state.
		setIgnoreUpdate(!pVisible);
		shadow.setVisible(pVisible);
		shadow.setIgnoreUpdate(!pVisible);
	}
}

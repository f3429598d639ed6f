/*
 * Displays one boost item slot: a swappable background with an icon, a remaining count and a
 * cooldown mask. bind fills it from an item. playConsumeAnimation shrinks the mask over the given
 * duration and marks the slot not ready until it ends. When the animation finishes, the slot may
 * call the listener. If the count last set is zero or less, it also hides itself and removes the
 * item from the game's item bag.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class ItemSlot extends RegionSwapSprite implements MappableShape {
	/**
	 * False while the cooldown mask runs; reset and the end of the consume animation set it back
	 * to true.
	 */
	private boolean ready;
	private RegionSwapSprite icon;
	private UncoloredSprite maskSprite;
	private Text countText;
	/**
	 * Written only by setCount; the end of the consume animation reads it to decide whether to
	 * drop the item.
	 */
	private int remaining;

	private int itemId;
	private Object item;
	private ResultCallback2 listener;

	public ItemSlot(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// Shows the slot's own region until setIcon swaps it.
		icon = new RegionSwapSprite(pTextureRegion, pVertexBufferObjectManager);
		attachChild(icon);

		// The four-character placeholder sets the text capacity, and right alignment keeps the
		// digits against the right edge.
		countText = new Text(0, 0, FontLoader.loadFont("font28.fnt"), "0123", new TextOptions(HorizontalAlign.RIGHT), pVertexBufferObjectManager);
		attachChild(countText);

		countText.setPosition(getWidth() - countText.getWidth() - RGame.SCALE_FACTOR * 10, getHeight() - countText.getHeight() - RGame.SCALE_FACTOR * 8);

		maskSprite = new UncoloredSprite(RGame.SCALE_FACTOR * 4, RGame.SCALE_FACTOR * 4, TextureUtils.getRegion("boost_mask.png"), pVertexBufferObjectManager);
		// Scaling about the top-left corner makes the mask shrink toward its top edge.
		maskSprite.setScaleCenter(0, 0);
		attachChild(maskSprite);

		MappingItem.addHighlightSprite(pTextureRegion, this);
	}

	@Override
	public void setActive(boolean active) {
		MappingItem.setHighlightVisible(this, active);
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	public void setIcon(ITextureRegion pRegion) {
		if (pRegion != null) {
			icon.setTextureRegion(pRegion);
			GameUtils.centerShapeInBox(icon, mWidth, mHeight);

			icon.setVisible(true);
		} else {
			icon.setVisible(false);
		}

		// Hides the count; callers that want it shown call setCount afterwards, as bind does.
		countText.setVisible(false);
	}

	public Object getItem() {
		return item;
	}

	public boolean isReady() {
		return ready;
	}

	public void setItem(BoostItem pItem) {
		item = pItem;
	}

	/**
	 * <p>
	 * plays the cooldown mask; when no uses remain the slot is hidden after the animation has finished
	 * 
	 * @param duration
	 */
	public void playConsumeAnimation(float duration) {
		setVisible(true);
		ready = false;

		maskSprite.setVisible(true);
		maskSprite.clearEntityModifiers();
		countText.setVisible(false);

		// Scales Y only, from 1 to 0, while X stays at 1.
		maskSprite.registerEntityModifier(new ScaleModifier(duration, 1, 1, 1, 0, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				ready = true;
				countText.setVisible(true);

				// Only item id 9 reports through the listener, and it passes the bound item.
				if (itemId == 9 && listener != null) {
					listener.onResult(item);
				}

				// Uses the count from the last setCount; this method never changes it.
				if (remaining <= 0) {
					setVisible(false);
					if (item != null) {
						// remove item 
						GameData.getInstance().getItemBag().removeItem(((BoostItem) item).getId());
					}
					item = null;
				}
			}
		}));
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setListener(ResultCallback2 pListener) {
		listener = pListener;
	}

	public void setCount(int pCount) {
		countText.setVisible(true);
		countText.setText(String.valueOf(pCount));
		countText.setX(getWidth() - countText.getWidth() - RGame.SCALE_FACTOR * 10);
		countText.setVisible(true);
		remaining = pCount;
	}

	public int getID() {
		return itemId;
	}

	public void bind(Object pItem) {
		item = pItem;
		// Clearing any running mask means a rebound slot starts ready.
		reset();

		if (item == null) {
			setVisible(false);
			icon.setVisible(false);
			countText.setVisible(false);
			return;
		}

		setVisible(true);
		if (item instanceof BoostItem) {
			// The icon region name is built from the item id; for example, id 4 gives "i_b_4.png".
			setIcon(TextureUtils.getRegion("i_b_" + ((BoostItem) item).getId() + ".png"));
			// Must come after setIcon, which hides the count text.
			setCount(((BoostItem) item).getProgress());
		}
	}

	@Override
	public void reset() {
		ready = true;
		maskSprite.setVisible(false);
		maskSprite.setScaleY(1);
		maskSprite.clearEntityModifiers();
	}
}

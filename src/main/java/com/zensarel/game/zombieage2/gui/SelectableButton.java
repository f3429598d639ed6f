/*
 * Builds a button from two sprites: this outer sprite, textured with the hit-test region, and an
 * inner skin sprite placed at an offset. Touches on the inner sprite are shifted into outer
 * coordinates and handled by the same onAreaTouched. That method scales the button up on press and
 * cancels the press when the finger leaves both sprites. On release it plays a sound and calls the
 * SelectListener.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.SoundPlayer;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SelectableButton extends RegionSwapSprite implements MappableShape {

	private Sprite innerSprite;
	protected float normalScale;
	protected float selectedScale;
	/**
	 * pressed holds from touch-down until release or leaving the bounds; touched holds while the
	 * last move stayed inside. Both must be true on release for a click.
	 */
	protected boolean pressed;
	protected boolean touched;
	protected boolean enabled = true;
	/**
	 * When true, modifiers on the outer sprite no longer block touches; modifiers on the inner
	 * sprite still do.
	 */
	private boolean ignoreModifiers = false;
	/**
	 * Added to inner-local touch coordinates to turn them into outer-local ones.
	 */
	private float offsetX;
	private float offsetY;

	protected SelectListener listener;
	private int buttonId;

	/**
	 * One sound id shared by every button whose buttonId is negative.
	 */
	private static int defaultId;

	/**
	 * 
	 * @param pX
	 * @param pY
	 * @param pOffsetX
	 * @param pOffsetY
	 * @param pUpRegion: button skin
	 * @param pTouchRegion: region used for hit test
	 * @param pNormalScale
	 * @param pSelectedScale
	 * @param pVertexBufferObjectManager
	 */
	public SelectableButton(float pX, float pY, float pOffsetX, float pOffsetY, ITextureRegion pUpRegion, ITextureRegion pTouchRegion, float pNormalScale, float pSelectedScale, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTouchRegion, pVertexBufferObjectManager);

		offsetX = pOffsetX;
		offsetY = pOffsetY;

		innerSprite = new Sprite(pOffsetX, pOffsetY, pUpRegion, pVertexBufferObjectManager) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				//redirect to parent implementation for inner sprite hit test
				return SelectableButton.this.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX + offsetX, pTouchAreaLocalY + offsetY);
			}

			@Override
			public void setAlpha(float pAlpha) {
				super.setAlpha(pAlpha);
				// Passes alpha on to the skin's children, so show's fade also covers anything
				// attached to the skin.
				for (int i = 0; i < getChildCount(); i++) {
					getChildByIndex(i).setAlpha(pAlpha);
				}
			}
		};

		attachChild(innerSprite);

		// Zero or negative scales fall back to 1 for normal and 1.1 for selected.
		if (pNormalScale > 0) {
			normalScale = pNormalScale;
		} else {
			normalScale = 1;
		}

		if (pSelectedScale > 0) {
			selectedScale = pSelectedScale;
		} else {
			selectedScale = 1.1f;
		}

		onUnselected();

		pressed = false;
		buttonId = -1;

		// Both regions are registered so setActive can toggle both highlights.
		MappingItem.addHighlightSprite(pTouchRegion, this);
		MappingItem.addHighlightSprite(pUpRegion, innerSprite);
	}

	public SelectableButton(float pX, float pY, float pOffsetX, float pOffsetY, ITextureRegion pUpRegion, ITextureRegion pTouchRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pOffsetX, pOffsetY, pUpRegion, pTouchRegion, 1, 1.1f, pVertexBufferObjectManager);
	}

	public static void setDefaultId(int pDefaultId) {
		defaultId = pDefaultId;
	}

	@Override
	public void setActive(boolean active) {
		MappingItem.setHighlightVisible(this, active);
		MappingItem.setHighlightVisible(innerSprite, active);
	}

	@Override
	public boolean isFocusable() {
		// Disabled buttons cannot take controller focus.
		return isEnabled();
	}

	public void attachTo(IEntity parent, Scene scene) {
		attachToParent(parent);
		registerTouch(scene);
	}

	public void attachToParent(IEntity parent) {
		parent.attachChild(this);
	}

	public float getOffsetX() {
		return offsetX;
	}

	public SelectListener getListener() {
		return listener;
	}

	public Sprite getInnerSprite() {
		return innerSprite;
	}

	public boolean hasListener() {
		return listener != null;
	}

	/**
	 * Out of bounds only when the point is past both the outer sprite and the inner sprite on the
	 * same side. Example: outer width 100, inner offset 20 and inner width 120; x = 130 stays in,
	 * while x = 150 is out.
	 */
	protected boolean isOutOfBounds(float pX, float pY) {
		if (pX < 0 && pX < innerSprite.getX()) {
			return true;
		}

		if (pX > getWidthScaled() && pX > (innerSprite.getWidthScaled() + offsetX)) {
			return true;
		}

		if (pY < 0 && pY < innerSprite.getY()) {
			return true;
		}

		if (pY > getHeightScaled() && pY > (innerSprite.getHeightScaled() + offsetY)) {
			return true;
		}

		return false;
	}

	public boolean isPressed() {
		return pressed;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Touches on either sprite reach onAreaTouched; unregisterTouch must remove both areas.
	 */
	public void registerTouch(Scene scene) {
		scene.registerTouchArea(this);
		scene.registerTouchArea(innerSprite);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIgnoreModifiers(boolean ignoreModifiers) {
		this.ignoreModifiers = ignoreModifiers;
	}

	public void setListener(SelectListener listener) {
		this.listener = listener;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	public void unregisterTouch(Scene scene) {
		scene.unregisterTouchArea(this);
		scene.unregisterTouchArea(innerSprite);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Ignored touches return false, so the scene can offer the event to other touch areas.
		if (!isVisible() || !enabled || (!ignoreModifiers && getEntityModifierCount() > 0)) {
			return false;
		}

		// While show's fade runs on the inner sprite, touches are refused.
		if (innerSprite.getEntityModifierCount() > 0) {
			return false;
		}

		if (pSceneTouchEvent.isActionDown()) {
			onSelected();
			touched = true;
			pressed = true;
		} else if (pSceneTouchEvent.isActionUp()) {
			if (pressed) {
				onUnselected();
				if (touched) {
					pressed = false;

					// A non-negative buttonId picks this button's own sound; -1, set in the
					// constructor, falls back to the shared defaultId.
					if (buttonId >= 0) {
						SoundPlayer.play(buttonId);
					} else {
						SoundPlayer.play(defaultId);
					}

					if (listener != null) {
						listener.onClick(this);
					}
				}
			}
		} else if (pSceneTouchEvent.isActionMove()) {
			if (pressed) {
				if (isOutOfBounds(pTouchAreaLocalX, pTouchAreaLocalY)) {
					onUnselected();
					touched = false;
					pressed = false;
				} else {
					onSelected();
					touched = true;
				}
			}
		}

		// Every event that gets this far is consumed, even a move or up with no press.
		return true;
	}

	protected void onSelected() {
		setScale(selectedScale);
	}

	protected void onUnselected() {
		setScale(normalScale);
	}

	public void show() {
		innerSprite.clearEntityModifiers();
		// Starts the skin transparent and fades it in over 0.5 s; touches are refused until the
		// fade ends.
		innerSprite.setAlpha(0);
		innerSprite.registerEntityModifier(new AlphaModifier(0.5f, 0, 1));
	}
	
	public static interface SelectListener {
		public void onClick(SelectableButton button);
	}

}

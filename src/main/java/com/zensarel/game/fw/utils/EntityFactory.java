package com.zensarel.game.fw.utils;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.font.exception.LetterNotFoundException;

/**
 * Builds texts, sprites and buttons and attaches them to their parent.
 */
public class EntityFactory {

	/**
	 * @param capacity the most characters the text can show
	 * @param color 0xRRGGBB
	 */
	public static Text createAttachedColoredText(String text, int capacity, IFont font, IEntity parent, int color) {
		// RGame.vbo is set in onCreateResources, so none of these factories work before that.
		Text entity = new Text(0, 0, font, text, capacity, RGame.vbo);
		GameUtils.setEntityColor(entity, color);
		parent.attachChild(entity);
		return entity;
	}

	/**
	 * @param name the image's name in the texture packs
	 */
	public static RegionSwapSprite createSimpleSpriteAttached(String name, IEntity parent) {
		return createSimpleSpriteAttachedAt(name, parent, 0, 0);
	}

	public static RegionSwapSprite createSimpleSpriteAttachedAt(String name, IEntity parent, float x, float y) {
		RegionSwapSprite sprite = new RegionSwapSprite(x, y, TextureUtils.getRegion(name), RGame.vbo);
		parent.attachChild(sprite);
		return sprite;
	}

	/**
	 * A button attached to the parent and, when a scene is given, registered there as a touch area.
	 */
	public static SelectableSprite createUiImageFull(String name, float x, float y, IEntity parent, Scene scene, SelectableSprite.Listener listener) {
		SelectableSprite button = new SelectableSprite(x, y, TextureUtils.getRegion(name), RGame.vbo);
		button.setListener(listener);
		button.attachTo(parent);
		// With no scene given, the button is drawn but does not take touches.
		if (scene != null) {
			button.registerTouch(scene);
		}
		return button;
	}

	public static SelectableSprite createUiImageInScene(String name, IEntity parent, Scene scene, SelectableSprite.Listener listener) {
		return createUiImageFull(name, 0, 0, parent, scene, listener);
	}

	/**
	 * @return whether the font can draw every character of the text
	 */
	public static boolean hasAllGlyphs(IFont font, String text) {
		// An empty text returns true; the check stops at the first missing glyph.
		for (int i = 0; i < text.length(); i++) {
			try {
				// A missing letter shows up only as this exception.
				font.getLetter(text.charAt(i));
			} catch (LetterNotFoundException e) {
				return false;
			}
		}
		return true;
	}
}

/*
 * Shows a money amount as an icon followed by a black number label, with the icon switching
 * between a coin image and a cash image depending on which value setter ran last. The icon and the
 * text are separate entities that attachTo adds to a parent. setPosition, setX and both value
 * setters all go through updateLayout, which places the text to the right of the icon and caches
 * the combined width. getTotalWidth stays 0 until one of those calls has run.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinCounter {

	/**
	 * Records which icon region is showing, so the texture is swapped only when the kind of amount
	 * changes.
	 */
	private boolean isCoin;
	private RegionSwapSprite icon;
	private Text text;

	private float x, y;
	private float totalWidth;

	public CoinCounter(IFont font) {
		VertexBufferObjectManager vbo = RGame.vbo;

		isCoin = true;
		icon = new RegionSwapSprite(0, 0, TextureUtils
				.getRegion("coin_icon.png"), vbo);
		// Falls back to a default font when none is given; either way the Text is created with
		// room for 10 characters.
		if (font != null)
			text = new Text(0, 0, font, "", 10, vbo);
		else
			text = new Text(0, 0, FontLoader.loadFont("font22.fnt"), "",
					10, vbo);
		text.setColor(0, 0, 0);

	}

	private void updateLayout() {
		icon.setPosition(x, y);
		// Leaves a gap of 5 scaled units after the icon; computeWidth adds the same gap, so the
		// cached width matches the laid-out span.
		text.setX(x + icon.getWidth() + 5 * RGame.SCALE_FACTOR);
		// Centres the text vertically on the icon, then moves it 5 scaled units down.
		text.setY(y + (icon.getHeight() - text.getHeight()) * 0.5f + 5
				* RGame.SCALE_FACTOR);
		totalWidth = computeWidth();
	}

	private float computeWidth() {
		return icon.getWidth() + text.getWidth() + 5
				* RGame.SCALE_FACTOR;
	}

	public void attachTo(IEntity entity) {
		entity.attachChild(icon);
		entity.attachChild(text);
	}

	public float getIconHeight() {
		return icon.getHeight();
	}

	public CharSequence getText() {
		return text.getText();
	}

	public float getTotalWidth() {
		return totalWidth;
	}

	public void setCashValue(int cash) {
		if (isCoin) {
			isCoin = false;
			icon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
		}

		text.setText(String.valueOf(cash));
		updateLayout();
	}

	public void setCoinValue(int coin) {
		if (!isCoin) {
			isCoin = true;
			icon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
		}

		text.setText(String.valueOf(coin));
		updateLayout();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		updateLayout();

	}

	public void setVisible(boolean isVisible) {
		text.setVisible(isVisible);
		icon.setVisible(isVisible);
	}

	public void setX(float x) {
		this.x = x;
		updateLayout();
	}
}

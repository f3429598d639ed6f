/*
 * Badge sprite that shows a positive count as black text over its texture and fades in over half a
 * second each time the count is set. Counts of zero or less hide it instead. setAlpha is
 * overridden so the fade reaches the child text as well as the badge.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class CountBadge extends Sprite {

	private Text countText;

	public CountBadge(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		// The Text capacity comes from this initial string, so it holds three characters.
		countText = new Text(0, 0, FontLoader.loadFont("font22.fnt"),
				"012", pVertexBufferObjectManager);
		countText.setScale(0.7f);
		countText.setColor(new Color(Color.BLACK));
		attachChild(countText);
	}

	public void setCount(int number) {
		// Cancels any fade still running, so a new count restarts from fully transparent.
		clearEntityModifiers();
		if (number <= 0) {
			setVisible(false);
		} else {
			countText.setText(String.valueOf(number));
			// Centres in a box 5 scaled units taller than the badge, which moves the text slightly
			// down.
			GameUtils.centerShapeInBox(countText, this.getWidth(),
					this.getHeight() + 5 * RGame.SCALE_FACTOR);

			setAlpha(0f);
			this.registerEntityModifier(new AlphaModifier(0.5f, 0f, 1f));
			setVisible(true);
		}
	}

	@Override
	public void setAlpha(float pAlpha) {
		countText.setAlpha(pAlpha);
		super.setAlpha(pAlpha);
	}
}

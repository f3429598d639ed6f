/*
 * Shows two price labels filled by a StoreProduct. The second label is centred above the first,
 * dimmed to 0.7 alpha and crossed by a red bar that is resized on each refresh.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.zombieage2.data.StoreProduct;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.font.IFont;

public class CostLabel extends Entity {
	private TwoTextLabel firstLabel;
	private TwoTextLabel secondLabel;
	
	private Rectangle bar;

	public CostLabel() {
		final IFont valueFont = FontLoader.loadFont("font28.fnt");
		
		firstLabel = TwoTextLabel.create(FontLoader.loadFont("currency24.fnt"), valueFont, this, 0);
		secondLabel = TwoTextLabel.create(FontLoader.loadFont("currency24.fnt"), valueFont, this, 0);
		
		bar = new Rectangle(0, 0, 50, 5, RGame.vbo);
		bar.setColor(1, 0 , 0);
		bar.setAlpha(0.7f);
		// The bar is a child of the second label, so it moves with it, and the label's setAlpha
		// also sets the bar's alpha.
		secondLabel.attachChild(bar);
		secondLabel.setAlpha(0.7f);
	}
	
	public void refresh(StoreProduct pProduct) {
		pProduct.updateLabels(firstLabel, secondLabel);
		
		// Centres the second label over the first (half the width difference), with its bottom on
		// the first label's top.
		secondLabel.setPosition(firstLabel.getX() + (firstLabel.getWidth() - secondLabel.getWidth()) * 0.5f, firstLabel.getY() - secondLabel.getHeight());
	
		// The bar is 20 scaled units wider than the label, so it overhangs 10 on each side, and
		// sits 3 units above the label's middle.
		bar.setWidth(secondLabel.getWidth() + RGame.SCALE_FACTOR * 20);
		bar.setX((secondLabel.getWidth() - bar.getWidth()) * 0.5f);
		bar.setY((secondLabel.getHeight() - bar.getHeight()) * 0.5f - RGame.SCALE_FACTOR * 3);
	}
	
	public float getWidth() {
		return firstLabel.getWidth();
	}

}

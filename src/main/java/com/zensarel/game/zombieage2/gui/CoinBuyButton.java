/*
 * Builds a coin purchase row from a fixed cash background, a frame, a buy button that pulses
 * forever, a coin icon and a right-aligned price. Clicks reach callers through the listener on the
 * inner SelectableSprite. Controller focus highlights only the frame.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.controller.mapping.MappableShape;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class CoinBuyButton extends UncoloredSprite implements MappableShape {
	private SelectableSprite buyButton;
	private Text priceText;
	int slot = -1;
	private Sprite frame;

	public CoinBuyButton(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		// The passed region is not used for this sprite's own texture; it becomes the coin icon
		// further down.
		super(pX, pY, TextureUtils.getRegion("b_cash_coin.png"), pVertexBufferObjectManager);

		frame = new Sprite(0, 0, TextureUtils.getRegion("frameAdd.png"), pVertexBufferObjectManager);
		frame.setPosition(105 * RGame.SCALE_FACTOR, 0);
		attachChild(frame);

		buyButton = new SelectableSprite(112 * RGame.SCALE_FACTOR, 12 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_buy2.png"), pVertexBufferObjectManager);
		buyButton.setAllowWhileAnimating(true);
		attachChild(buyButton);

		// Loops without end: the button grows from scale 1 to 1.2 in 0.25 s, then shrinks back in
		// 0.6 s.
		final LoopEntityModifier modifier = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.25f, 1, 1.20f), new ScaleModifier(0.6f, 1.20f, 1)));
		buyButton.registerEntityModifier(modifier);

		final UncoloredSprite coin = new UncoloredSprite(-11 * RGame.SCALE_FACTOR, -8 * RGame.SCALE_FACTOR, pTextureRegion, pVertexBufferObjectManager);
		attachChild(coin);

		// The ten-digit placeholder sets how many characters the text can hold, so prices up to
		// ten characters fit.
		priceText = new Text(0, 0, FontLoader.loadFont("font22.fnt"), "0123456789", pVertexBufferObjectManager);
		priceText.setColor(new Color(Color.BLACK));
		attachChild(priceText);
		// Centres the price vertically on 28 scaled units.
		priceText.setY(28 * RGame.SCALE_FACTOR - priceText.getHeight() / 2);

		setPrice(10);

		// Registers the frame's region so setActive can show or hide its highlight.
		MappingItem.addHighlightSprite(frame.getTextureRegion(), frame);
	}

	@Override
	public void setActive(boolean active) {
		MappingItem.setHighlightVisible(frame, active);
	}

	public SelectableSprite getButton() {
		return buyButton;
	}

	public void setButtonListener(SelectableSprite.Listener pListener) {
		buyButton.setListener(pListener);
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	public void setPrice(int price) {
		priceText.setText(String.valueOf(price));
		// Right-aligns the price so it ends at 100 scaled units; for example, a price 30 units
		// wide starts at 100 * SCALE_FACTOR - 30.
		priceText.setX(100 * RGame.SCALE_FACTOR - priceText.getWidth());
	}
}

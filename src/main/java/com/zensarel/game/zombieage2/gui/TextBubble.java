/*
 * Speech bubble sprite holding a star icon and black word-wrapped text. setMessage chooses one of
 * two layouts. In the left layout, the text starts beside the star and wraps at 250 scaled units.
 * In the centred layout, the star is hidden, the text wraps at 280 units and is centred
 * horizontally. In both, the text is vertically centred on the bubble.
 */
package com.zensarel.game.zombieage2.gui;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class TextBubble extends Sprite {

	private Sprite star;
	private Text text;
	/**
	 * Two preset alignments that setMessage switches between, so no new options object is made per
	 * message.
	 */
	private TextOptions leftOptions;
	private TextOptions centerOptions;

	public TextBubble(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		star = new Sprite(15 * RGame.SCALE_FACTOR,
				28 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("big_star_on.png"),
				pVertexBufferObjectManager);
		attachChild(star);

		leftOptions = new TextOptions(HorizontalAlign.LEFT);
		centerOptions = new TextOptions(HorizontalAlign.CENTER);

		// The text holds up to 70 characters, and x = 55 clears the star placed at 15.
		text = new Text(55 * RGame.SCALE_FACTOR, 0,
				FontLoader.loadFont("font28.fnt"), "", 70,
				pVertexBufferObjectManager);
		text.setAutoWrap(AutoWrap.WORDS);
		text.setAutoWrapWidth(250f * RGame.SCALE_FACTOR);
		text.setColor(new Color(Color.BLACK));
		attachChild(text);
	}

	public void setMessage(String s, boolean isLeft) {
		if (isLeft) {
			text.setTextOptions(leftOptions);
			text.setAutoWrap(AutoWrap.WORDS);
			text.setAutoWrapWidth(250f * RGame.SCALE_FACTOR);
		} else {
			text.setTextOptions(centerOptions);
			text.setAutoWrap(AutoWrap.WORDS);
			text.setAutoWrapWidth(280f * RGame.SCALE_FACTOR);
		}
		// Alignment and wrap width are set before the text, so the height and width measured below
		// reflect the new layout.
		text.setText(s);
		text.setY(getHeight() / 2f - text.getHeight() / 2f);
		if (isLeft) {
			text.setX(55f * RGame.SCALE_FACTOR);
		} else {
			// Centres the text using its measured width, which depends on the wrap width chosen
			// above.
			text.setX(getWidth() / 2f - text.getWidth() / 2f);
		}
		star.setVisible(isLeft);
	}

}

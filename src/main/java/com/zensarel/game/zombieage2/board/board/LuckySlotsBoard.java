/*
 * Builds the lucky slots board: a title, two instruction lines with cash and token icons set into
 * gaps in their text, a spin button and a prize list button. The spin button holds a cost label, a
 * cash icon and an overlay sprite, and setSpinCount decides which of them appear. Other code
 * reaches the buttons through the getters, and onSceneAttached registers both buttons for touch.
 */
package com.zensarel.game.zombieage2.board.board;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;

public class LuckySlotsBoard extends app.scene.BaseSprite {

	private int spinCount;

	private SelectableSprite prizeListButton;
	private SelectableSprite spinButton;

	private Text spinCountText;
	private UncoloredSprite cashIcon;
	UncoloredSprite freeSpinSprite;

	public LuckySlotsBoard() {
		super(TextureUtils.getRegion("map_frame2.png"), RGame.vbo);

		IFont f = FontLoader.loadFont("font36.fnt");
		Text t = new Text(0, 30, f, "Lucky Slots", RGame.vbo);
		t.setColor(0.3882353f, 0.05490196f, 0.06666667f);
		t.setPosition(29 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR);
		attachChild(t);

		t = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
				"- A spin costs          1", RGame.vbo);
		t.setColor(0, 0, 0);
		t.setPosition(33 * RGame.SCALE_FACTOR, RGame.SCALE_FACTOR * 72);

		attachChild(t);

		attachChild(new UncoloredSprite(177 * RGame.SCALE_FACTOR, 70
				* RGame.SCALE_FACTOR, TextureUtils.getRegion("cash_icon.png"),
				RGame.vbo));

		t = new Text(0, 0, FontLoader.loadFont("font28.fnt"),
				"- Collect         to get\nfree spin", RGame.vbo);
		t.setColor(0, 0, 0);
		t.setPosition(RGame.SCALE_FACTOR * 33, RGame.SCALE_FACTOR * 115);

		attachChild(t);

		attachChild(new UncoloredSprite(127 * RGame.SCALE_FACTOR, 108
				* RGame.SCALE_FACTOR, TextureUtils.getRegion("token_icon.png"),
				RGame.vbo));

		prizeListButton = new SelectableSprite(105 * RGame.SCALE_FACTOR,
				RGame.SCALE_FACTOR * 257,
				TextureUtils.getRegion("b_prizelist.png"), RGame.vbo);
		attachChild(prizeListButton);

		spinButton = new SelectableSprite(105 * RGame.SCALE_FACTOR,
				RGame.SCALE_FACTOR * 195,
				TextureUtils.getRegion("spin_1.png"), RGame.vbo);
		attachChild(spinButton);

		// The label has room for four characters, so counts above 9999 do not fit.
		spinCountText = new Text(RGame.SCALE_FACTOR * 20, 5,
				FontLoader.loadFont("font28.fnt"), "1", 4, RGame.vbo);
		// Centres the label vertically on the spin button, then lowers it 4 scaled units.
		spinCountText.setY((spinButton.getHeight() - spinCountText.getHeight())
				* 0.5f + RGame.SCALE_FACTOR * 4);
		spinCountText.setColor(0, 0, 0);
		spinButton.attachChild(spinCountText);

		cashIcon = new UncoloredSprite(RGame.SCALE_FACTOR * 50, 0,
				TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
		cashIcon.setY((spinButton.getHeight() - cashIcon.getHeight()) * 0.5f);
		spinButton.attachChild(cashIcon);

		// This first layout puts the count left of the icon with a 5 unit gap, while setSpinCount
		// later places the count to the right of the icon.
		cashIcon.setX(RGame.SCALE_FACTOR * 75);
		spinCountText.setX(cashIcon.getX() - spinCountText.getWidth()
				- RGame.SCALE_FACTOR * 5);

		freeSpinSprite = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("spin_2.png"), RGame.vbo);
		// setSpinCount shows freeSpinSprite for a free spin and hides it otherwise.
		spinButton.attachChild(freeSpinSprite);
	}

	@Override
	public void onSceneAttached(Scene pScene) {
		prizeListButton.registerTouch(pScene);
		spinButton.registerTouch(pScene);
	}

	public int getSpinCount() {
		return spinCount;
	}

	public SelectableSprite getPrizeListButton() {
		return prizeListButton;
	}

	public SelectableSprite getSpinButton() {
		return spinButton;
	}

	/**
	 * Negative input is shown as its absolute value, e.g. -3 is shown as 3. Zero hides the cost
	 * and clears the text, and shows the free spin sprite.
	 */
	public void setSpinCount(int spinCount) {

		if (spinCount < 0) {
			spinCount = -spinCount;
		}

		freeSpinSprite.setVisible(spinCount == 0);
		this.spinCount = spinCount;

		// Example: 12 shows the text 12 at the icon's x plus its width plus 5 scaled units, with
		// the icon visible; 0 clears the label, moves it to x 80 and hides the icon.
		if (spinCount == 0) {
			spinCountText.setText("");
			spinCountText.setX(RGame.SCALE_FACTOR * 80);
			cashIcon.setVisible(false);
		} else {
			cashIcon.setVisible(true);
			spinCountText.setText(String.valueOf(spinCount));
			spinCountText.setX(cashIcon.getX() + cashIcon.getWidth()
					+ RGame.SCALE_FACTOR * 5);
		}

	}

	@Override
	public void hide() {

	}

	@Override
	public void show() {

	}
}

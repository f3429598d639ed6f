/*
 * Shows a rate prompt that slides in and out through SlidingScene, adding a yes button beside the
 * inherited back button, which carries the "no" image. buildContent builds the banner, a framed
 * picture, two text lines and both buttons, then records the Y positions that the animations
 * return to. "No" blocks the reward before going back. "Yes" goes back, marks the game as reviewed
 * and asks the game context to open rating.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.data.GameData;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class RateUsScene extends SlidingScene {

	private SelectableSprite yesButton;

	public RateUsScene() {
		super(34);
	}

	@Override
	public void onClicked(SelectableSprite v) {
		// Clicks are ignored while the back button is still moving.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		if (backButton == v) {
			GameData.getInstance().setRewardBlocked(true);
			back();
		} else if (yesButton == v) {
			back();
			// back() runs first, so the scene starts leaving before the review flag is stored and
			// rating is requested.
			GameData.getInstance().markReviewed();
			RGame.getContext().rateMe();
		}
	}

	@Override
	public void onShowAnimated(Callback<Void> pCallback) {
		super.onShowAnimated(pCallback);

		yesButton.clearEntityModifiers();
		// The yes button rises from the bottom edge to backButtonY, the same height as the no
		// button.
		yesButton.setY(RGame.CAMERA_HEIGHT);
		yesButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, yesButton.getY(), backButtonY, EaseQuartOut
				.getInstance())));
	}

	@Override
	public void beginShow(boolean pIsPush, Callback<Void> pCallback) {
		super.beginShow(pIsPush, pCallback);
	}

	@Override
	public void onHideAnimated(Callback<Void> pCallback) {
		super.onHideAnimated(pCallback);

		yesButton.clearEntityModifiers();

		// Waits 0.15 s and then drops below the screen; the completion callback is handled only by
		// the parent.
		yesButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.15f), new MoveYModifier(0.5f, yesButton.getY(),
				RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}

	@Override
	protected void buildContent() {
		topBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 30, TextureUtils.getRegion("h_rateus.png"), RGame.vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2.0f - topBanner.getWidth() / 2.0f);
		attachChild(topBanner);

		leftBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 110, TextureUtils.getRegion("weapon_frame3.png"), RGame.vbo);
		// Recentres the banner on the camera, replacing the y given to the constructor.
		leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f - leftBanner.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f - leftBanner.getHeight()
				* 0.5f);
		attachChild(leftBanner);

		// The frame is a child of the banner, so its coordinates are relative to the banner.
		UncoloredSprite frame = new UncoloredSprite(RGame.SCALE_FACTOR * 52, RGame.SCALE_FACTOR * 100, TextureUtils.getRegion("select_frame1.png"),
				RGame.vbo);
		leftBanner.attachChild(frame);

		UncoloredSprite body = new UncoloredSprite(0, 0, TextureUtils.getRegion("i_rate_us.png"), RGame.vbo);
		frame.attachChild(body);

		// The box height is reduced by 20 scaled units, so the picture is centred in the upper
		// part of the frame.
		GameUtils.centerShapeInBox(body, frame.getWidth(), frame.getHeight() - RGame.SCALE_FACTOR * 20);

		yesButton = addButton(new SelectableSprite(0, RGame.SCALE_FACTOR * 390, TextureUtils.getRegion("b_yes.png"), RGame.vbo));
		// Right-aligned to the banner, 12 scaled units below its bottom edge.
		yesButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - yesButton.getWidth(), leftBanner.getY() + leftBanner.getHeight()
				+ RGame.SCALE_FACTOR * 12);
		attachChild(yesButton);
		yesButton.setListener(this);
		registerTouchArea(yesButton);

		backButton = addButton(new SelectableSprite(0, 390, TextureUtils.getRegion("b_no.png"), RGame.vbo));
		// Placed 10 scaled units left of the yes button, at the same height.
		backButton.setPosition(yesButton.getX() - RGame.SCALE_FACTOR * 10 - backButton.getWidth(), leftBanner.getY() + leftBanner.getHeight()
				+ RGame.SCALE_FACTOR * 12);
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);

		Text title = new Text(RGame.SCALE_FACTOR * 20, RGame.SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"),
				"Have you enjoyed the game yet?", RGame.vbo);
		title.setColor(0.3882352941176471f, 0.047058823529411764f, 0.06666666666666667f);
		leftBanner.attachChild(title);

		Text describ = new Text(RGame.SCALE_FACTOR * 185, RGame.SCALE_FACTOR * 120, FontLoader.loadFont("font28.fnt"),
				"Would you mind to rate the game\nor let us know how you like it?", RGame.vbo);
		describ.setColor(0, 0, 0);
		leftBanner.attachChild(describ);

		// Recorded after layout so that the animations, such as onShowAnimated with backButtonY,
		// return items to these final positions.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}
}

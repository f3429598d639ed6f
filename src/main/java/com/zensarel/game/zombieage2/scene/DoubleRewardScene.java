/*
 * Shows a dialog that offers to double a reward by watching a video ad. A watch button and a no
 * button sit under a centred frame, which holds a coin picture, a prompt, and the reward amount
 * with its icon. Callers fill it with setReward and may attach a one-shot close callback with
 * setCloseCallback. The no button closes the dialog and fires that callback; the watch button
 * closes it only when VideoAds.playVideo returns true. On top of the inherited slides, the watch
 * button rises from the screen bottom on show and drops back on hide.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.utils.VideoAds;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class DoubleRewardScene extends SlidingScene {

	private SelectableSprite watchButton;
	private RegionSwapSprite cashIcon;
	private Text rewardText;

	public DoubleRewardScene() {
		super(51);
	}

	private void finishBack(boolean animation) {
		super.back();
	}

	@Override
	public void onClicked(SelectableSprite button) {
		// Same guard as back(): clicks are ignored while the no button is still sliding.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		if (backButton == button) {
			back();
			// Fires the close callback once and clears it, so a later close fires nothing until
			// setCloseCallback is called again.
			if (closeCallback != null) {
				closeCallback.onCallback(null);
			}
			closeCallback = null;
		} else if (button == watchButton) {
			// The scene closes only when playVideo returns true; otherwise it stays open.
			if (VideoAds.playVideo("double_reward")) {
				back();
			}
		}
	}

	@Override
	public void onHideAnimated(final Callback<Void> hideCallback) {
		super.onHideAnimated(hideCallback);
		watchButton.clearEntityModifiers();
		// Waits 0.15 s, then drops the watch button below the screen over 0.5 s.
		watchButton.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(0.15f), new MoveYModifier(0.5f, watchButton
						.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn
						.getInstance())));
	}

	@Override
	public void onShowAnimated(final Callback<Void> showCallback) {
		super.onShowAnimated(showCallback);
		SoundPlayer.play(56);

		watchButton.clearEntityModifiers();
		// Both buttons share one row below the frame, so backButtonY is also the watch button's
		// resting Y; the button rises there from the bottom edge in 0.5 s.
		watchButton.setY(RGame.CAMERA_HEIGHT);
		watchButton.registerEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(0.5f, watchButton.getY(), backButtonY,
						EaseQuartOut.getInstance())));
	}

	@Override
	public void back() {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		// Closing has two steps: the hide animation plays, and its callback then runs the
		// inherited back through finishBack.
		onHideAnimated(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
				finishBack(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		VertexBufferObjectManager vbo = RGame.vbo;

		topBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 30,
				TextureUtils.getRegion("h_doublereward.png"), vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2.0f - topBanner.getWidth() / 2.0f);

		attachChild(topBanner);

		leftBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 110,
				TextureUtils.getRegion("weapon_frame3.png"), vbo);
		leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f
				- (leftBanner.getWidth() * 0.5f), RGame.CAMERA_HEIGHT * 0.5f
				- (leftBanner.getHeight() * 0.5f));
		attachChild(leftBanner);

		UncoloredSprite frame1 = new UncoloredSprite(35
				* RGame.SCALE_FACTOR, 40 * RGame.SCALE_FACTOR, TextureUtils
				.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(frame1);
		frame1.setX((leftBanner.getWidth() - frame1.getWidth()) * 0.5f);

		UncoloredSprite coin = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("coin_1.png"), RGame.vbo);
		frame1.attachChild(coin);
		GameUtils.centerShapeInBox(coin, frame1.getWidth(), frame1.getHeight());
		
		watchButton = addButton(new SelectableSprite(0,
				RGame.SCALE_FACTOR * 390, TextureUtils.getRegion("b_watch_1.png"), vbo));
		// Right-aligned with the frame and 12 scaled units below its bottom edge; the no button
		// goes 10 units to its left on the same row.
		watchButton.setPosition(
				leftBanner.getX() + leftBanner.getWidth()
						- watchButton.getWidth(),
				leftBanner.getY() + leftBanner.getHeight()
						+ RGame.SCALE_FACTOR * 12);
		attachChild(watchButton);
		watchButton.setListener(this);
		registerTouchArea(watchButton);

		backButton = addButton(new SelectableSprite(0, RGame.SCALE_FACTOR * 390, TextureUtils
				.getRegion("b_no.png"), vbo));
		backButton.setPosition(watchButton.getX() - RGame.SCALE_FACTOR * 10
				- backButton.getWidth(), leftBanner.getY()
				+ leftBanner.getHeight() + RGame.SCALE_FACTOR * 12);
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);

		Text text1 = new Text(RGame.SCALE_FACTOR * 150,
				RGame.SCALE_FACTOR * 170, FontLoader.loadFont("font28.fnt"),
				"Watch a short video to double the goal reward?", 50,
				RGame.vbo);
		text1.setX((leftBanner.getWidth() - text1.getWidth()) * 0.5f);
		text1.setColor(0, 0, 0);
		leftBanner.attachChild(text1);

		// Placeholder text with room for 20 characters, which fits any int amount; setReward fills
		// in its content and position.
		rewardText = new Text(RGame.SCALE_FACTOR * 185,
				RGame.SCALE_FACTOR * 150, FontLoader.loadFont("font28.fnt"), " ", 20,
				RGame.vbo);
		rewardText.setColor(0, 0, 0);
		leftBanner.attachChild(rewardText);

		cashIcon = new RegionSwapSprite(354 * RGame.SCALE_FACTOR,
				RGame.SCALE_FACTOR * 80, TextureUtils.getRegion("cash_icon3.png"), RGame.vbo);
		cashIcon.setScale(0.75f);
		leftBanner.attachChild(cashIcon);
		
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	/**
	 * Set through setCloseCallback; only the no-button path in onClicked reads it.
	 */
	Callback<Void> closeCallback;

	public DoubleRewardScene setCloseCallback(Callback<Void> callback) {
		this.closeCallback = callback;
		return this;
	}

	public DoubleRewardScene setReward(int gold, boolean useCashIcon) {
		rewardText.setText(String.valueOf(gold));

		// The icon region is swapped on every call, and the 0.75 scale is reapplied below.
		cashIcon.setTextureRegion(TextureUtils.getRegion((useCashIcon ? "cash_icon3.png"
				: "coin1.png")));

		// Center the amount and its icon together inside the frame.
		float totalWidth = rewardText.getWidth() - 2 * RGame.SCALE_FACTOR
				+ cashIcon.getWidth();
		float startX = (leftBanner.getWidth() - totalWidth) * 0.5f;
		rewardText.setPosition(startX, RGame.SCALE_FACTOR * 212);
		cashIcon.setScale(0.75f);
		// The icon is centred vertically on the middle of the text.
		cashIcon.setPosition(
				startX + rewardText.getWidth() - 2 * RGame.SCALE_FACTOR,
				rewardText.getY() + rewardText.getHeight() * 0.5f
						- cashIcon.getHeight() * 0.5f);
		return this;
	}
}

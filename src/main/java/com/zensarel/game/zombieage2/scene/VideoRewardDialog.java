/*
 * Offers a reward for watching a video ad. `buildContent` lays out a banner, a frame with a gift
 * icon, the prompt and amount texts with a currency icon, and watch and no buttons. `setAmount`
 * writes the amount, swaps the currency icon and recentres both. Watch calls
 * `VideoAds.playVideo("mysterybox")` and closes, while no only closes. `back` is overridden so
 * that closing runs the hide animation first and reaches `SlidingScene.back` only from that
 * animation's completion callback, through `closeDialog`.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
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

public class VideoRewardDialog extends SlidingScene {

	private SelectableSprite watchButton;

	/**
	 * A region-swapping sprite, so `setAmount` can switch between the cash and coin textures.
	 */
	private RegionSwapSprite cashIcon;
	private Text amountText;

	public VideoRewardDialog() {
		super(SceneIds.SCENE_49);
	}

	/**
	 * Calls the superclass `back` directly, bypassing the override below, which would only start
	 * the hide animation again.
	 */
	private void closeDialog(boolean checked) {
		super.back();
	}

	@Override
	public void onClicked(SelectableSprite button) {
		// Taps are ignored while the no button is still sliding.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		if (backButton == button) {
			back();
		} else if (button == watchButton) {
			// Starts the video and closes. No reward is granted in this method.
			VideoAds.playVideo("mysterybox");

			back();
		}
	}

	@Override
	public void onHideAnimated(Callback<Void> onComplete) {
		// After the inherited hide, the watch button waits 0.15 s and then eases off the bottom
		// edge over 0.5 s.
		super.onHideAnimated(onComplete);

		watchButton.clearEntityModifiers();

		watchButton.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(.15f),
						new MoveYModifier(0.5f, watchButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}

	@Override
	public void onShowAnimated(Callback<Void> onComplete) {
		// Unlike `LikeUsDialog`, the inherited show runs first, then sound 56, the same one played
		// by `LevelUpScene`.
		super.onShowAnimated(onComplete);

		SoundPlayer.play(56);

		watchButton.clearEntityModifiers();
		// Starts at the bottom edge and slides up to the no button's resting y.
		watchButton.setY(RGame.CAMERA_HEIGHT);
		watchButton.registerEntityModifier(
				new SequenceEntityModifier(
						new MoveYModifier(0.5f, watchButton.getY(), backButtonY, EaseQuartOut.getInstance())));
	}

	@Override
	public void back() {
		// Repeated `back` calls during a slide are dropped, so the hide animation is started at
		// most once per slide.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		// `closeDialog` runs only when the hide animation reports completion through this
		// callback.
		onHideAnimated(new Callback<Void>() {
			@Override
			public void onCallback(Void pCallbackValue) {
				closeDialog(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		VertexBufferObjectManager vbo = RGame.vbo;
		UncoloredSprite topBanner = new UncoloredSprite(0, 30 * SCALE_FACTOR, TextureUtils.getRegion("h_mysterybox.png"),
				vbo);
		this.topBanner = topBanner;
		topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		this.attachChild(topBanner);

		UncoloredSprite frame = new UncoloredSprite(0, 110 * SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"),
				vbo);
		this.leftBanner = frame;
		frame.setPosition(RGame.CAMERA_WIDTH * .5f - frame.getWidth() * .5f, RGame.CAMERA_HEIGHT * .5f - this.leftBanner.getHeight() * .5f);
		this.attachChild(this.leftBanner);

		UncoloredSprite selectFrame = new UncoloredSprite(SCALE_FACTOR * 35,
				SCALE_FACTOR * 40,
				TextureUtils.getRegion("select_frame1.png"),
				RGame.vbo);
		leftBanner.attachChild(selectFrame);
		// Centres the select frame horizontally in the frame, replacing the x of 35.
		selectFrame.setX((leftBanner.getWidth() - selectFrame.getWidth()) * .5f);

		UncoloredSprite icon = new UncoloredSprite(0, 0, TextureUtils.getRegion("giftbox.png"),
				RGame.vbo);
		selectFrame.attachChild(icon);

		// Centres the gift icon in the full select-frame box.
		GameUtils.centerShapeInBox(icon, selectFrame.getWidth(), selectFrame.getHeight());

		watchButton = this.addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_watch_1.png"), vbo));
		watchButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - watchButton.getWidth(),
				leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		this.attachChild(watchButton);
		watchButton.setListener(this);
		this.registerTouchArea(watchButton);

		// cancel button
		backButton = this.addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_no.png"), vbo));

		// Placed 10 scaled units left of the watch button, on the same row 12 scaled units below
		// the frame.
		backButton.setPosition(
				watchButton.getX() - SCALE_FACTOR * 10 - backButton.getWidth(),
				leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		this.attachChild(backButton);
		backButton.setListener(this);
		this.registerTouchArea(backButton);

		// Capacity 50 covers the 48-character prompt. The line is then centred horizontally in the
		// frame, replacing the x of 150.
		Text mainText = new Text(SCALE_FACTOR * 150, SCALE_FACTOR * 170, FontLoader.loadFont("font28.fnt"), "Would you like to watch a short video to receive", 50, RGame.vbo);
		mainText.setX((leftBanner.getWidth() - mainText.getWidth()) * .5f);
		mainText.setColor(0f, 0f, 0f);
		leftBanner.attachChild(mainText);

		// Starts as a single space with room for 20 characters, which is enough for any int, at
		// most 11 characters. `setAmount` fills it in.
		amountText = new Text(SCALE_FACTOR * 185, SCALE_FACTOR * 150, FontLoader.loadFont("font28.fnt"), " ", 20, RGame.vbo);
		amountText.setColor(0f, 0f, 0f);
		leftBanner.attachChild(amountText);

		cashIcon = new RegionSwapSprite(SCALE_FACTOR * 354, SCALE_FACTOR * 80, TextureUtils.getRegion("cash_icon3.png"), RGame.vbo);
		cashIcon.setScale(.75f);
		leftBanner.attachChild(cashIcon);

		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	/**
	 * The returned dialog allows chaining. `buildContent` must have run, because this uses the
	 * fields it creates.
	 */
	public VideoRewardDialog setAmount(int amount, boolean isCash) {
		amountText.setText(String.valueOf(amount));
		cashIcon.setTextureRegion(TextureUtils.getRegion(isCash ? "cash_icon3.png" : "coin1.png"));

		// The text and icon overlap by 2 scaled units. For example, with `SCALE_FACTOR` 1, frame
		// width 500, text width 40 and icon width 40: width = 78, x = (500 - 78) / 2 = 211, and
		// the icon lands at 249.
		float width = amountText.getWidth() - SCALE_FACTOR * 2 + cashIcon.getWidth();
		float x = (leftBanner.getWidth() - width) * .5f;

		amountText.setPosition(x, SCALE_FACTOR * 212);
		// The 0.75 scale is set again after the texture region is swapped.
		cashIcon.setScale(.75f);
		// The icon is centred vertically on the amount text's midline.
		cashIcon.setPosition(x + amountText.getWidth() - SCALE_FACTOR * 2, amountText.getY() + amountText.getHeight() * .5f - cashIcon.getHeight() * .5f);
		return this;
	}
}

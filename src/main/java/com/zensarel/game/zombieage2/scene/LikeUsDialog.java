/*
 * Asks the player to like a page, with yes and no buttons. `buildContent` lays out a banner, a
 * frame with an icon and two lines of text, and both buttons below the frame. Choosing no sets the
 * reward-blocked flag and closes. Choosing yes closes, records the like in `GameData`, and opens
 * the page through the game context. The show and hide animations also slide the yes button
 * between the screen bottom and the shared button row.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;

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

public class LikeUsDialog extends SlidingScene {

	/**
	 * The yes button. It is animated here in `onShowAnimated` and `onHideAnimated`.
	 */
	private SelectableSprite likeUsButton;

	public LikeUsDialog() {
		super(SceneIds.SCENE_32);
	}

	@Override
	public void onClicked(SelectableSprite button) {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		// Declining sets the reward-blocked flag before closing.
		if (backButton == button) {
			GameData.getInstance().setRewardBlocked(true);
			
			back();
		} else if(likeUsButton == button) {
			// The dialog starts closing before the like is recorded and the page is opened.
			back();
			
			GameData.getInstance().onLiked();

			RGame.getContext().likeUs();
		}
	}

	@Override
	public void onHideAnimated(Callback<Void> onComplete) {
		super.onHideAnimated(onComplete);

		// Clears any unfinished show slide so it cannot run against the hide slide.
		likeUsButton.clearEntityModifiers();

		// Waits 0.15 s, then eases the button down to the bottom screen edge over 0.5 s.
		likeUsButton.registerEntityModifier(
				new SequenceEntityModifier(
						new DelayModifier(.15f),
						new MoveYModifier(0.5f, likeUsButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}

	@Override
	public void onShowAnimated(Callback<Void> onComplete) {

		likeUsButton.clearEntityModifiers();
		// Starts from the bottom edge and slides to `backButtonY`. Both buttons are given the same
		// y in `buildContent`, so they end up level.
		likeUsButton.setY(RGame.CAMERA_HEIGHT);
		likeUsButton.registerEntityModifier(
				new SequenceEntityModifier(
						new MoveYModifier(0.5f, likeUsButton.getY(), backButtonY, EaseQuartOut.getInstance())));

		super.onShowAnimated(onComplete);
	}

	@Override
	protected void buildContent() {
		UncoloredSprite topBanner = new UncoloredSprite(0, 30 * SCALE_FACTOR,
				TextureUtils.getRegion("h_like_us.png"),
				RGame.vbo);
		this.topBanner = topBanner;
		topBanner.setX(CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		this.attachChild(topBanner);

		UncoloredSprite frame = new UncoloredSprite(0, 110 * SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"),
				RGame.vbo);
		this.leftBanner = frame;
		frame.setPosition(CAMERA_WIDTH * .5f - frame.getWidth() * .5f, CAMERA_HEIGHT * .5f - this.leftBanner.getHeight() * .5f);
		this.attachChild(this.leftBanner);

		UncoloredSprite selectFrame = new UncoloredSprite(SCALE_FACTOR * 52, SCALE_FACTOR * 100,
				TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(selectFrame);

		UncoloredSprite icon = new UncoloredSprite(0, 0, TextureUtils.getRegion("i_like_us.png"), RGame.vbo);
		selectFrame.attachChild(icon);
		// Centres the icon in the select frame's area with 20 scaled units taken off its height,
		// so the icon sits higher than the true centre.
		GameUtils.centerShapeInBox(icon, selectFrame.getWidth(), selectFrame.getHeight() - SCALE_FACTOR * 20);

		likeUsButton = this.addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_yes.png"), RGame.vbo));
		likeUsButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - likeUsButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		this.attachChild(likeUsButton);
		likeUsButton.setListener(this);
		this.registerTouchArea(likeUsButton);

		backButton = this.addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_no.png"), RGame.vbo));
		// Sits 10 scaled units left of the yes button, at the same y.
		backButton.setPosition(
				likeUsButton.getX() - SCALE_FACTOR * 10 - backButton.getWidth(),
				leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		this.attachChild(backButton);
		backButton.setListener(this);
		this.registerTouchArea(backButton);

		Text titleText = new Text(SCALE_FACTOR * 20, SCALE_FACTOR * 15, FontLoader.loadFont("font36.fnt"), "Did you know?", RGame.vbo);
		titleText.setColor(99f / 255f, 12f / 255f, 17f / 255f);
		leftBanner.attachChild(titleText);

		Text mainText =
				new Text(SCALE_FACTOR * 185, SCALE_FACTOR * 90, FontLoader.loadFont("font28.fnt"), "Like us on Facebook to stay\nstuned for our latest updates", RGame.vbo);
		mainText.setColor(0f, 0f, 0f);
		leftBanner.attachChild(mainText);

		mainText =
				new Text(SCALE_FACTOR * 185, SCALE_FACTOR * 180, FontLoader.loadFont("font28.fnt"), String.format("And receive %s for FREE.", "       500"), RGame.vbo);
		mainText.setColor(0f, 0f, 0f);
		leftBanner.attachChild(mainText);

		icon = new UncoloredSprite(SCALE_FACTOR * 302, SCALE_FACTOR * 177, TextureUtils.getRegion("coin_icon.png"), RGame.vbo);
		leftBanner.attachChild(icon);

		// Resting positions are captured after all buttons and texts are placed.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}
}

/*
 * Shows a promotion dialog: a framed, tappable promo image with download and back buttons, over a
 * darkened home background. show swaps in the image and link, and opens the scene only once until
 * back runs. Tapping the image or download goes back and then opens the stored link. back runs the
 * stored close callback and switches to scene 11. The download button slides in from the bottom on
 * show and out on hide, and clicks are ignored while the back button is still moving.
 */
package com.zensarel.game.fw.ads;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.scene.SceneIds;
import com.zensarel.game.zombieage2.scene.SlidingScene;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.PositionTextureCoordinatesShaderProgram;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class AppPromoDialog extends SlidingScene implements SceneIds {
	private Callback<Void> closeCallback;

	private RegionSwapSprite promoSprite;
	private String link;
	private SelectableSprite downloadButton;
	private boolean shown;

	public AppPromoDialog(String[][] apps) {
		super(2, true);
	}

	@Override
	public void onClicked(SelectableSprite entity) {
		// A running modifier on the back button means a slide is in progress, so the click is
		// dropped.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		
		if (backButton == entity) {
			back();
		} else if (entity == downloadButton) {
			back();
			RGame.getContext().gotoLink(link);
		}
	}

	@Override
	protected void buildContent() {
		setBackgroundEnabled(false);
		shown = false;
		BaseGameActivity activity = RGame.getContext();
		TextureUtils.loadRegion(activity, "apppromote2/close_btn.png", true);

		// Loads the close button and each image named in column 1 of AdManager.promoApps before
		// the sprites are built.
		for (int i = 0; i < AdManager.promoApps.length; i++) {
			TextureUtils.loadRegion(activity, "apppromote2/" + AdManager.promoApps[i][1], true);
		}

		// Starts with a fixed image, whose texture show replaces. An action-down on it goes back
		// and opens link, and returning false leaves the touch unconsumed.
		promoSprite = new RegionSwapSprite(0, 0, TextureUtils.loadRegion(activity, "apppromote2/mythofpirates_598x440.png", true), RGame.vbo, PositionTextureCoordinatesShaderProgram.getInstance()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					AppPromoDialog.this.back();
					RGame.getContext().gotoLink(link);
				}

				return false;
			}
		};

		registerTouchArea(promoSprite);

		UncoloredSprite bg = new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, TextureUtils.loadRegion(activity, "game/bg_home.png", true), RGame.vbo);
		attachChild(bg);

		BaseScene.addDarkOverlay(this);

		topBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10, TextureUtils.getRegion("h_featured.png"), RGame.vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		attachChild(topBanner);

		leftBanner = new UncoloredSprite(0, 70, TextureUtils.getRegion("credits_frame1.png"), RGame.vbo);
		// The frame is centred on the camera. The promo sprite becomes its child, so the sprite's
		// 0,0 is the frame's top-left corner.
		leftBanner.setPosition(RGame.CAMERA_WIDTH / 2f - leftBanner.getWidth() / 2f, RGame.CAMERA_HEIGHT / 2f - leftBanner.getHeight() / 2f);
		attachChild(leftBanner);

		leftBanner.attachChild(promoSprite);

		downloadButton = addButton(new SelectableSprite(0, RGame.SCALE_FACTOR * 410, TextureUtils.getRegion("b_download.png"), RGame.vbo));
		// Right-aligned with the frame, 12 scaled units below its bottom edge. The back button
		// gets the same Y and sits 10 scaled units to its left.
		downloadButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - downloadButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + RGame.SCALE_FACTOR * 12);
		attachChild(downloadButton);

		downloadButton.setListener(this);

		registerTouchArea(downloadButton);

		backButton = addButton(new SelectableSprite(0, RGame.SCALE_FACTOR * 415, TextureUtils.getRegion("b_back.png"), RGame.vbo));
		backButton.setPosition(downloadButton.getX() - RGame.SCALE_FACTOR * 10 - backButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + RGame.SCALE_FACTOR * 12);
		attachChild(backButton);

		backButton.setListener(this);

		registerTouchArea(backButton);

		// Records resting positions for the slides. Both buttons share one Y, so backButtonY is
		// also the download button's resting Y.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	@Override
	public void onHideAnimated(Callback<Void> callback) {
		super.onHideAnimated(callback);

		downloadButton.clearEntityModifiers();
		// Waits 0.15 s, then drops the download button to the camera's bottom edge over 0.5 s,
		// easing in.
		downloadButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.15f), new MoveYModifier(0.5f, downloadButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
	}

	@Override
	public void onShowAnimated(Callback<Void> callback) {
		// Clearing first stops any hide slide still running. The button then rises from the bottom
		// edge to backButtonY over 0.5 s.
		downloadButton.clearEntityModifiers();
		downloadButton.setY(RGame.CAMERA_HEIGHT);
		downloadButton.registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.5f, downloadButton.getY(), backButtonY, EaseQuartOut.getInstance())));
		super.onShowAnimated(callback);
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void back() {
		// Uses the same guard as onClicked: nothing happens while the back button is still
		// sliding.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		if (closeCallback != null) {
			closeCallback.onCallback(null);
		}

		SceneManager.showSceneById(11);
		// Clearing the flag lets the next show call open the dialog again.
		shown = false;
	}

	@Override
	public void beginShow(boolean animated, Callback<Void> callback) {
		clearEntityModifiers();
		super.beginShow(animated, new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
			}
		});
	}

	public boolean show(Scene previousScene, String imageName, String link, Callback<Void> callback) {
		// A second call made before back returns false and changes nothing.
		if (!shown) {
			shown = true;
		} else {
			return false;
		}

		SceneManager.showSceneWithCallback(this, true, null);
		this.closeCallback = callback;
		this.link = link;
		promoSprite.setTextureRegion(TextureUtils.loadRegion(RGame.getContext(), imageName, true));

		AdManager.getInstance().refresh();

		return true;
	}
}

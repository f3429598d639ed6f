/*
 * Shows a credits screen: a background, a heading, and a centred frame whose inner group of title
 * images and zombie sprites scrolls upward and wraps around. buildContent lays everything out once
 * and records the resting Y of the heading, the frame and the back button in inherited fields.
 * beginShow resets the group to the top and starts a three-second delay, after which
 * onManagedUpdate moves the group every frame. The back button and the back key both show the
 * scene with id 28, but only when the back button has no entity modifiers running.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.ClipAlignEntity;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;

public class CreditsScene extends SlidingScene implements BackKeyHandler {

	/**
	 * Cleared at every beginShow and set by the delay modifier registered there; onManagedUpdate
	 * moves the credits only while it is true.
	 */
	private boolean scrollEnabled;
	/**
	 * Units per second, negative so the group moves up; set in buildContent to -50 times
	 * SCALE_FACTOR.
	 */
	private float scrollSpeed;
	/**
	 * Parent of every scrolling credit sprite, held inside the frame's ClipAlignEntity; its Y is
	 * the scroll offset.
	 */
	private IEntity creditsGroup;

	public CreditsScene() {
		super(27, true);
	}

	@Override
	public void onClicked(SelectableSprite pButtonSprite) {
		// Ignores clicks while the back button still has entity modifiers running, such as during
		// a slide.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		if (backButton == pButtonSprite) {
			SceneManager.showSceneById(28);
		}
	}

	@Override
	public void onShowAnimated(Callback<Void> showCallback) {
		super.onShowAnimated(showCallback);
	}

	@Override
	public void onHide() {
		super.onHide();
	}

	@Override
	public void beginShow(boolean pAnimated, Callback<Void> pCallback) {
		// Each show restarts from the top with scrolling off, so a second visit does not resume
		// mid-scroll.
		creditsGroup.setY(0);
		scrollEnabled = false;
		// Drops a delay left over from an earlier show that had not finished, which would
		// otherwise turn scrolling on before this show's full three seconds.
		clearEntityModifiers();

		// Start scrolling the credits after a short pause.
		registerEntityModifier(new DelayModifier(3f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						scrollEnabled = true;
					}
				}));

		super.beginShow(pAnimated, new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
			}
		});
	}

	@Override
	public void back() {
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		SceneManager.showSceneById(28);
	}

	@Override
	protected void buildContent() {
		scrollSpeed = RGame.SCALE_FACTOR * -50;
		UncoloredSprite bg = new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH,
				RGame.CAMERA_HEIGHT, TextureUtils.loadRegion(RGame.getContext(),
						"game/bg_home.png", true), RGame.vbo);
		attachChild(bg);

		topBanner = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10,
				TextureUtils.getRegion("h_credits.png"), RGame.vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2.0f - topBanner.getWidth() / 2.0f);

		attachChild(topBanner);

		leftBanner = new UncoloredSprite(0, 10 * 7, TextureUtils.getRegion("credits_frame1.png"),
				RGame.vbo);
		leftBanner.setPosition(RGame.CAMERA_WIDTH / 2.0f
				- leftBanner.getWidth() / 2.0f, RGame.CAMERA_HEIGHT / 2.0f
				- leftBanner.getHeight() / 2.0f);
		attachChild(leftBanner);

		// The group's coordinates are relative to this entity on the frame, offset by -10 and -9
		// and sized 650 by 310, all in scaled units.
		ClipAlignEntity clipAlignEntity = new ClipAlignEntity(
				(int) (-10 * RGame.SCALE_FACTOR),
				(int) (-9 * RGame.SCALE_FACTOR),
				(int) (650 * RGame.SCALE_FACTOR),
				(int) (310 * RGame.SCALE_FACTOR));
		leftBanner.attachChild(clipAlignEntity);
		clipAlignEntity.attachChild(creditsGroup = new Entity(0, 0));
		
		ITextureRegion textureRegion;
		
		// Each zombie sits on roughly the same row as the art, programmer and designer titles
		// (330, 430 and 530 against 330, 437 and 538 scaled units), alternating sides of the
		// frame.
		textureRegion = TextureUtils.getRegion("zombie1.png");
		Sprite zombie1 = new UncoloredSprite(
				leftBanner.getWidth() / 2f + 130 * RGame.SCALE_FACTOR,
				330 * RGame.SCALE_FACTOR, textureRegion, RGame.vbo);
		creditsGroup.attachChild(zombie1);

		textureRegion = TextureUtils.getRegion("zombie2.png");
		Sprite zombie2 = new UncoloredSprite(70 * RGame.SCALE_FACTOR, 430
				* RGame.SCALE_FACTOR, textureRegion, RGame.vbo);
		zombie2.setFlippedHorizontal(true);
		creditsGroup.attachChild(zombie2);

		textureRegion = TextureUtils.getRegion("zombie3.png");
		Sprite zombie3 = new UncoloredSprite(leftBanner.getWidth() / 2f + 110
				* RGame.SCALE_FACTOR, 530 * RGame.SCALE_FACTOR, textureRegion,
				RGame.vbo);
		creditsGroup.attachChild(zombie3);

		Sprite pTitle = new UncoloredSprite(0, 50 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("t_presentation.png"), RGame.vbo);
		pTitle.setX(leftBanner.getWidth() / 2f - pTitle.getWidth() / 2f);
		creditsGroup.attachChild(pTitle);

		Sprite bgLogo = new UncoloredSprite(0, 75 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("bg_logo.png"), RGame.vbo);
		bgLogo.setX(leftBanner.getWidth() / 2f - bgLogo.getWidth() / 2f);
		bgLogo.setScale(0.85f);
		creditsGroup.attachChild(bgLogo);

		Sprite aTitle = new UncoloredSprite(0, RGame.SCALE_FACTOR * 330,
				TextureUtils.getRegion("t_art.png"), RGame.vbo);
		aTitle.setX(leftBanner.getWidth() / 2f - aTitle.getWidth() / 2f);
		creditsGroup.attachChild(aTitle);

		Sprite programmerTitle = new UncoloredSprite(0, RGame.SCALE_FACTOR * 437,
				TextureUtils.getRegion("t_programer.png"), RGame.vbo);
		programmerTitle.setX(leftBanner.getWidth() / 2f - programmerTitle.getWidth() / 2f);
		creditsGroup.attachChild(programmerTitle);

		Sprite designerTitle = new UncoloredSprite(0, RGame.SCALE_FACTOR * 538,
				TextureUtils.getRegion("t_designer.png"), RGame.vbo);
		designerTitle.setX(leftBanner.getWidth() / 2f - designerTitle.getWidth() / 2f);
		creditsGroup.attachChild(designerTitle);

		Sprite powerTitle = new UncoloredSprite(0, RGame.SCALE_FACTOR * 610,
				TextureUtils.getRegion("t_power.png"), RGame.vbo);
		powerTitle.setX(leftBanner.getWidth() / 2f - powerTitle.getWidth() / 2f);
		creditsGroup.attachChild(powerTitle);

		Sprite thankYouTitle = new UncoloredSprite(0, RGame.SCALE_FACTOR * 685,
				TextureUtils.getRegion("t_thankyou.png"), RGame.vbo);
		thankYouTitle.setX(leftBanner.getWidth() / 2f - thankYouTitle.getWidth() / 2f);
		creditsGroup.attachChild(thankYouTitle);

		backButton = addButton(new SelectableSprite(0,
				RGame.SCALE_FACTOR * 415, TextureUtils.getRegion("b_back.png"),
				RGame.vbo));

		// Right-aligns the button with the frame's right edge.
		backButton.setX(leftBanner.getX() + leftBanner.getWidth()
				- backButton.getWidth());
		attachChild(backButton);
		registerTouchArea(backButton);
		backButton.setListener(this);
		
		// Recorded after layout so the inherited fields hold each element's final resting Y.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (scrollEnabled) {
			// Scroll the credits upwards and wrap around once they leave the frame.
			float y = creditsGroup.getY() + scrollSpeed * pSecondsElapsed;
			// With SCALE_FACTOR 1 the group moves 50 units per second and reaches -725 about 14.5
			// s after starting at 0. It then jumps to 260, and each later lap takes (260 + 725) /
			// 50 = 19.7 s.
			if (y <= -725 * RGame.SCALE_FACTOR) {
				y = 260 * RGame.SCALE_FACTOR;
			}
			creditsGroup.setY(y);
		}

	}
}

/*
 * Offers a revive choice. The No button calls continueAfterResult on the game scene and closes.
 * The watch button sets a VideoAds ready callback that resumes the game scene with an item list,
 * then starts a video and closes if playVideo returns true. Showing slides the watch button up
 * from the bottom edge and hiding slides it back down. Clicks and back are ignored while the back
 * button still has modifiers running.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SceneManager;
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

public class SecondChanceScene extends SlidingScene {

	private SelectableSprite watchButton;
	
	public SecondChanceScene() {
		super(53);
	}

	@Override
	public void onClicked(SelectableSprite pSelectableItem) {
		// Taps are ignored while any entity modifier is still running on the back button.
		if(backButton.getEntityModifierCount() > 0) return;
		
		if(backButton == pSelectableItem) {
			GameScene gameScene = (GameScene) SceneManager.findSceneByClass(GameScene.class);
			gameScene.continueAfterResult();
			
			back();
		} else if (pSelectableItem == watchButton) {
			// The callback is stored before the video starts. When run, it passes a fresh list
			// holding 3 and 8, plus 0, to onResumeWithItems.
			VideoAds.readyCallback = new Callback<Void>() {
				
				@Override
				public void onCallback(Void pCallbackValue) {
					GameScene gameScene = (GameScene) SceneManager.findSceneByClass(GameScene.class);
					Array<Integer> tmpArr = new Array<Integer>();
					tmpArr.add(3);
					tmpArr.add(8);
					gameScene.onResumeWithItems(tmpArr, 0);
				}
			};
			// The scene closes only when playVideo returns true; otherwise it stays open and both
			// buttons remain usable.
			if(VideoAds.playVideo("second_chance")) {
				back();
			}
		}
	}

	@Override
	public void onHideAnimated(Callback<Void> callback) {
		super.onHideAnimated(callback);
		// Old modifiers are cleared first so a half-finished show slide cannot fight the new one.
		// The button then waits 0.15 s and drops to the bottom edge over 0.5 s.
		watchButton.clearEntityModifiers();
		watchButton.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(0.15f),
						new MoveYModifier(0.5f, watchButton.getY(),
										RGame.CAMERA_HEIGHT, EaseQuartIn
										.getInstance())));
	}

	@Override
	public void onShowAnimated(Callback<Void> callback) {
		super.onShowAnimated(callback);
		SoundPlayer.play(56);
		watchButton.clearEntityModifiers();
		// The button starts at the bottom edge and rises to backButtonY, which works because both
		// buttons share one y in buildContent.
		watchButton.setY(RGame.CAMERA_HEIGHT);
		watchButton.registerEntityModifier(new SequenceEntityModifier(
						new MoveYModifier(0.5f, watchButton.getY(),
								backButtonY,
										EaseQuartOut
										.getInstance())));
	}

	private void finishBack(boolean isBack) {
		// Runs the base back only once the hide animation's callback fires.
		super.back();
	}
	
	@Override
	public void back() {
		// Same guard as onClicked, so a second back during the slide does not start another hide.
		if(backButton.getEntityModifierCount() > 0) return;
		
		onHideAnimated(new Callback<Void>() {
			
			@Override
			public void onCallback(Void pCallbackValue) {
				finishBack(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		final VertexBufferObjectManager vbo = RGame.vbo;
		topBanner = new UncoloredSprite(0, 30 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_secondchance.png"), vbo);
		topBanner.setX(RGame.CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		attachChild(topBanner);
		
		// The y given here is replaced by setPosition, which centres the frame on screen. For
		// example, an 800-wide camera and a 400-wide frame give x = 200.
		leftBanner = new UncoloredSprite(0, 110 * RGame.SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"), vbo);
		leftBanner.setPosition(RGame.CAMERA_WIDTH * 0.5f - leftBanner
				.getWidth()
				* 0.5f, RGame.CAMERA_HEIGHT * 0.5f
				- leftBanner.getHeight() * 0.5f);
		attachChild(leftBanner);
		
		UncoloredSprite item = new UncoloredSprite(35 * RGame.SCALE_FACTOR, 50 * RGame.SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(item);
		// Each badge frame is centred in the frame, then moved 60 scaled units left or right.
		item.setX((leftBanner.getWidth() - item.getWidth()) * 0.5f - 60f * RGame.SCALE_FACTOR);
		UncoloredSprite badgeIcon = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("i_b_3.png"),
				RGame.vbo);
		item.attachChild(badgeIcon);
		GameUtils.centerShapeInBox(badgeIcon, item.getWidth(), item.getHeight());
		
		item = new UncoloredSprite(35 * RGame.SCALE_FACTOR, 50 * RGame.SCALE_FACTOR, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(item);
		item.setX((leftBanner.getWidth() - item.getWidth()) * 0.5f + 60f * RGame.SCALE_FACTOR);
		badgeIcon = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("i_b_8.png"),
				RGame.vbo);
		item.attachChild(badgeIcon);
		GameUtils.centerShapeInBox(badgeIcon, item.getWidth(), item.getHeight());
		
		// The initial y of 390 scaled units is overwritten. The watch button is right-aligned to
		// the frame's right edge and 12 scaled units below it, and the No button sits 10 units to
		// its left on the same row.
		watchButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_watch_1.png"), vbo));
		watchButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - watchButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + 12f * RGame.SCALE_FACTOR);
		attachChild(watchButton);
		watchButton.setListener(this);
		registerTouchArea(watchButton);
		
		backButton = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR, TextureUtils.getRegion("b_no.png"), vbo));
		backButton.setPosition(watchButton.getX() - 10f * RGame.SCALE_FACTOR - backButton.getWidth(), leftBanner.getY() + leftBanner.getHeight() + 12f * RGame.SCALE_FACTOR);
		attachChild(backButton);
		backButton.setListener(this);
		registerTouchArea(backButton);
		
		// 50 is the maximum character count; the text is then centred horizontally in the frame.
		Text instructionText = new Text(150 * RGame.SCALE_FACTOR, 200 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "Watch a short video to revive for free", 50, vbo);
		instructionText.setX((leftBanner.getWidth() - instructionText.getWidth()) * 0.5f);
		instructionText.setColor(0, 0, 0);
		leftBanner.attachChild(instructionText);
		
		// Rest positions are captured after layout; backButtonY is also the target of the watch
		// button's show slide.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

}

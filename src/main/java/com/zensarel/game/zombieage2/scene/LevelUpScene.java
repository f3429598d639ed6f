/*
 * Shows a level-up reward panel. `buildContent` lays out a banner and a centred frame carrying the
 * title, message, hero actor, coin and gem reward rows, and an OK button. `showLevelUp` then
 * writes the level and rewards, dresses the hero with the selected character and current gun, and
 * recentres the reward row. `buildContent` must have run first, because `showLevelUp` uses the
 * fields it creates. The resting y positions of the banner, frame and button are stored at the end
 * of layout into inherited fields.
 */
package com.zensarel.game.zombieage2.scene;

import static com.zensarel.game.fw.activity.RGame.CAMERA_HEIGHT;
import static com.zensarel.game.fw.activity.RGame.CAMERA_WIDTH;
import static com.zensarel.game.fw.activity.RGame.SCALE_FACTOR;
import static com.zensarel.game.fw.activity.RGame.vbo;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.SpritePool;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.AssetLoader;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.actor.WeaponZombieActor;
import com.zensarel.game.zombieage2.data.CharacterData;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.utils.GameInstance;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.color.Color;

public class LevelUpScene extends SlidingScene {

	private Text titleText;

	private Text coinsText;
	private Text gemsText;
	private Text messageText;
	private Text extraText;

	private UncoloredSprite coinIcon;
	private UncoloredSprite gemIcon;

	/**
	 * Created in `buildContent` with placeholder data and re-dressed on every `showLevelUp`.
	 */
	protected WeaponZombieActor heroActor;

	public LevelUpScene() {
		super(SceneIds.SCENE_35);
	}

	@Override
	public void onClicked(SelectableSprite button) {
		// Taps are ignored while the OK button still has entity modifiers, that is, while a slide
		// animation is running.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}

		if (button == backButton) {
			back();
		}
	}

	@Override
	protected void buildContent() {
		UncoloredSprite topBanner = new UncoloredSprite(0, 30 * SCALE_FACTOR, TextureUtils.getRegion("h_levelup.png"),
				vbo);
		this.topBanner = topBanner;
		topBanner.setX(CAMERA_WIDTH / 2f - topBanner.getWidth() / 2f);
		this.attachChild(topBanner);

		UncoloredSprite frame = new UncoloredSprite(0, 110 * SCALE_FACTOR, TextureUtils.getRegion("weapon_frame3.png"),
				vbo);
		this.leftBanner = frame;
		// Centres the frame on the camera, replacing the y of 110 given to the constructor.
		frame.setPosition(CAMERA_WIDTH * .5f - frame.getWidth() * .5f,
				CAMERA_HEIGHT * .5f - this.leftBanner.getHeight() * .5f);
		this.attachChild(this.leftBanner);

		// Sized explicitly to 168 by 147 scaled units, and positioned relative to the frame it is
		// attached to.
		UncoloredSprite selectFrame = new UncoloredSprite(SCALE_FACTOR * 40,
				SCALE_FACTOR * 80,
				SCALE_FACTOR * 168,
				SCALE_FACTOR * 147,
				TextureUtils.getRegion("select_frame3.png"),
				RGame.vbo);
		leftBanner.attachChild(selectFrame);

		// The 30 is the AndEngine character capacity of this `Text`. `messageText` below gets 50
		// so it can take the level line.
		titleText = new Text(SCALE_FACTOR * 20,
				SCALE_FACTOR * 20,
				FontLoader.loadFont("font36.fnt"),
				"Well done, Chief!",
				30,
				RGame.vbo);
		titleText.setColor(99f / 255f, 14f / 255f, 17f / 255f);
		leftBanner.attachChild(titleText);

		messageText = new Text(SCALE_FACTOR * 240,
				SCALE_FACTOR * 85,
				FontLoader.loadFont("font28.fnt"),
				"Congratulation! You are\nnow level 2",
				50,
				RGame.vbo);
		messageText.setColor(Color.BLACK);
		leftBanner.attachChild(messageText);

		// Without an explicit capacity, AndEngine sizes this text to its initial string.
		Text extraText = new Text(SCALE_FACTOR * 240,
				SCALE_FACTOR * 160,
				FontLoader.loadFont("font28.fnt"),
				"And you have been rewarded",
				RGame.vbo);
		extraText.setColor(Color.BLACK);
		leftBanner.attachChild(extraText);

		// The actor draws its hand sprites from a pool parented to the frame, so it moves with the
		// frame.
		heroActor = new WeaponZombieActor(new SpritePool(leftBanner, TextureUtils.getRegion("hand21.png"), vbo),
				leftBanner);
		heroActor.setAnimationData(AssetLoader.load("gfx/game/mc.json"), null);
		heroActor.setFlippedHorizontal(true);
		leftBanner.attachChild(heroActor);

		// Empty character data and a default gun stand in until `showLevelUp` sets the real ones.
		heroActor.setData(CharacterData.EMPTY);
		heroActor.setGun(Gun.glock18);
		heroActor.setPosition(100 * SCALE_FACTOR, 215 * SCALE_FACTOR);

		coinIcon = new UncoloredSprite(SCALE_FACTOR * 230, SCALE_FACTOR * 185, TextureUtils.getRegion("coin_icon2.png"),
				vbo);
		coinIcon.setScale(.75f);
		leftBanner.attachChild(coinIcon);

		// Created without an explicit capacity, so AndEngine sizes it to the four-character
		// initial text, and `showLevelUp` later replaces it with the coin amount. `gemsText` is
		// built the same way.
		coinsText = new Text(SCALE_FACTOR * 260, SCALE_FACTOR * 196, FontLoader.loadFont("font28.fnt"), "0123", vbo);
		coinsText.setColor(Color.BLACK);
		leftBanner.attachChild(coinsText);

		gemIcon = new UncoloredSprite(SCALE_FACTOR * 350, SCALE_FACTOR * 185, TextureUtils.getRegion("cash_icon3.png"),
				vbo);
		gemIcon.setScale(.75f);
		leftBanner.attachChild(gemIcon);

		gemsText = new Text(SCALE_FACTOR * 390, SCALE_FACTOR * 196, FontLoader.loadFont("font28.fnt"), "0123", vbo);
		gemsText.setColor(Color.BLACK);
		leftBanner.attachChild(gemsText);

		backButton = this
				.addButton(new SelectableSprite(0, SCALE_FACTOR * 390, TextureUtils.getRegion("b_ok.png"), vbo));
		// Right-aligned with the frame and placed 12 scaled units below its bottom edge.
		backButton.setPosition(leftBanner.getX() + leftBanner.getWidth() - backButton.getWidth(),
				leftBanner.getY() + leftBanner.getHeight() + SCALE_FACTOR * 12);
		this.attachChild(backButton);
		backButton.setListener(this);
		this.registerTouchArea(backButton);

		// Records the final resting positions, which are taken after all layout so they include
		// the centring above.
		topBannerY = topBanner.getY();
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	public LevelUpScene showLevelUp(int level, int coin, int gem) {
		SoundPlayer.play(56);

		// The selected character's level is taken from `GameData`, not from the level argument,
		// which only feeds the message text.
		CharacterData character = CharacterData.CHARACTERS[GameData.getInstance().getSelectedChar()];
		character.setLevel(GameData.getInstance().getLevel());

		heroActor.setData(character);
		heroActor.playRepeated("idle", -1);
		heroActor.setGun(GameData.getInstance().getBoosts().getCurrentGun());

		messageText.setText("Congratulation! You are\nnow level " + level);

		GameInstance.getInstance().postBackupInfo();
		coinsText.setText(String.valueOf(coin));
		gemsText.setText(String.valueOf(gem));

		// Total row width, used to centre the row. For example, with `SCALE_FACTOR` 1, a scaled
		// coin icon of 30, coin text 40, gem icon 40 and gem text 20, the width is
		// 30+40+10+40+20+20 = 160, so the coin icon starts at 360 - 80 = 280.
		float width = coinIcon.getWidthScaled() + coinsText.getWidth() + SCALE_FACTOR * 10
				+ gemIcon.getWidth() + SCALE_FACTOR * 20 + gemsText.getWidth();

		coinIcon.setX(SCALE_FACTOR * 360 - width / 2f);
		// Each element is chained after the previous one's right edge, so the row's layout depends
		// on the current text widths.
		coinsText.setX(coinIcon.getX() + coinIcon.getWidthScaled() + SCALE_FACTOR * 10);
		gemIcon.setX(coinsText.getX() + coinsText.getWidth() + SCALE_FACTOR * 20);
		gemsText.setX(gemIcon.getX() + gemIcon.getWidthScaled() + SCALE_FACTOR * 10);
		return this;
	}
}

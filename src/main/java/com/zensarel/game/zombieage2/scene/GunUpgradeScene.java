/*
 * Shows an upgrade panel for one gun and charges the player for each upgrade. setGun fills the
 * frame's texts, star badge and cost row from a Gun, and must run after buildContent has created
 * those entities. A click on the upgrade button goes through onClicked to tryUpgrade, which
 * charges coins for an unlocked gun or cash for a locked one, raises and saves the level, and
 * redraws the same texts. When funds fall short, the panel closes and the NotEnoughScene (scene id
 * 30) opens with the missing amount. An optional WeaponUpgradeCard set through setCard is
 * refreshed after each upgrade and cleared when the panel closes.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.card.WeaponUpgradeCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.gui.GunStarsBadge;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import weapons.FlashBomb;

import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.util.call.Callback;
import org.andengine.util.color.Color;

public class GunUpgradeScene extends SlidingScene implements BackKeyHandler
{

	/**
	 * damageText and clipText show current values right-aligned to x 385 (scaled);
	 * upgradeDamageText and upgradeBonusText show the "+" gain of the next level.
	 */
	private Text costText, nameText, damageText, clipText, upgradeDamageText;

	private Text upgradeBonusText, damageLabel, clipLabel;
	private RegionSwapSprite costIcon;
	private GunStarsBadge selectFrame;
	/**
	 * Width of the weapon frame, cached in buildContent and used to center the upgrade button and
	 * the cost row inside it.
	 */
	private float frameWidth;
	private Gun gun;
	/**
	 * Stays null unless setCard was called, so every use checks for null.
	 */
	private WeaponUpgradeCard card;
	private SelectableSprite upgradeButton;

	public GunUpgradeScene()
	{
		super(24);
	}

	/**
	 * Needs gun to be set by setGun first; on a shortfall it returns before any level change, so
	 * nothing is charged or saved.
	 */
	private void tryUpgrade(final SelectableSprite selectableSprite)
	{
		if (!gun.isLocked())
		{
			// The price is read from getMaxLevel, the same value setCost displays.
			int cost = gun.getMaxLevel();
			// Negative means the player is short, e.g. 40 coins against a cost of 100 gives -60,
			// shown as a shortage of 60 coins with -1 in the cash slot.
			int shortage = GameData.getInstance().getCoins() - cost;

			if (shortage < 0)
			{
				back();

				if (shortage < 0)
				{
					// The shortage scene is opened as a child of scene 19 when that scene is
					// current, otherwise of scene 21.
					if (SceneManager.isCurrentScene(19))
					{
						NotEnoughScene notEnoughScene = (NotEnoughScene) SceneManager
								.getScene(30);
						notEnoughScene.showShortage(-shortage, -1).showChildSceneByIdWithCallback(
								19, true, null);
					}
					else
					{
						NotEnoughScene notEnoughScene = (NotEnoughScene) SceneManager
								.getScene(30);
						notEnoughScene.showShortage(-shortage, -1).showChildSceneByIdWithCallback(
								21, true, null);
					}
				}

				return;
			}

			GameData.getInstance().addCoins(-cost);
			// On the coin path the sound is handed to the button as pending, while the cash path
			// plays it at once.
			selectableSprite.setPendingSound(57);
		}
		else
		{
			int cost = gun.getMaxLevel();
			// A locked gun is priced in cash instead of coins, matching the cash icon chosen in
			// setCost.
			int shortage = GameData.getInstance().getCash() - cost;

			if (shortage < 0)
			{
				back();

				if (shortage < 0)
				{
					if (SceneManager.isCurrentScene(19))
					{
						NotEnoughScene notEnoughScene = (NotEnoughScene) SceneManager
								.getScene(30);
						notEnoughScene.showShortage(-1, -shortage).showChildSceneByIdWithCallback(
								19, true, null);
					}
					else
					{
						NotEnoughScene notEnoughScene = (NotEnoughScene) SceneManager
								.getScene(30);
						notEnoughScene.showShortage(-1, -shortage).showChildSceneByIdWithCallback(
								21, true, null);
					}
				}

				return;
			}

			SoundPlayer.play(57);
			GameData.getInstance().addCash(-cost);
		}

		AnalyticsEvents.notifyCoinPurchaseSucceeded(gun.getShortName());

		// The level rises only after payment, and saveStats persists it before the display is
		// refreshed.
		gun.setLevel(gun.getLevel() + 1);
		gun.saveStats(true);

		upgradeButton.setEnabled(true);

		if (card != null)
		{
			card.setWeapon(gun);
		}

		// At max level the button shows b_max and is disabled, and the cost row and both "+" texts
		// are hidden because no next level exists.
		if (gun.isMaxed())
		{
			upgradeButton.setTextureRegion(TextureUtils.getRegion("b_max.png"));
			upgradeButton.setEnabled(false);

			if (gun.getGunId() == 5) {
				damageLabel.setText("Blind for");
				// Gun id 5 is cast to FlashBomb, and its duration replaces the damage figure.
				setBlindDuration(((FlashBomb) gun).getLevelValue());
			} else {
				damageLabel.setText("Damage");
				setDamageValue(gun.getRangeValue());
			}

			setDamage(gun.getClipCapacity());
			costIcon.setVisible(false);
			costText.setVisible(false);
			upgradeBonusText.setVisible(false);
			upgradeDamageText.setVisible(false);

			selectFrame.setStarState(gun.getLevel(), gun.getUnlockThreshold(), true);
		}
		else
		{
			// Not maxed yet: the texts are refreshed with the new level's values and the next
			// upgrade's gains and price.
			selectFrame.setStarState(gun.getLevel(), 0, true);
			upgradeButton.setTextureRegion(TextureUtils.getRegion("b_upgrade.png"));

			if (gun.getGunId() == 5) {
				setBlindDuration(((FlashBomb) gun).getLevelValue());
				setUpgradedDuration(String.format("%.1fs", Float.valueOf(((FlashBomb) gun).getLevelStep())));
			} else {
				setDamageValue(gun.getRangeValue());
				setUpgradedDamage(gun.getClipRange());
			}

			setDamage(gun.getClipCapacity());
			setUpgradeBonus(gun.getNextClipCapacityGain());
			setCost(gun.getMaxLevel());

			costIcon.setVisible(true);
			costText.setVisible(true);
		}
	}

	@Override
	protected void buildContent()
	{
		// Banner and frame are centered on the camera; all texts, icons and the upgrade button are
		// children of the frame, so their coordinates are relative to it.
		UncoloredSprite h_upgrade = new UncoloredSprite(0, 35 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("h_upgrade.png"), RGame.vbo);
		topBanner = h_upgrade;
		h_upgrade.setX(RGame.CAMERA_WIDTH * 0.5f - h_upgrade.getWidth() * 0.5f);
		attachChild(topBanner);

		UncoloredSprite frame = new UncoloredSprite(0, 0,
				TextureUtils.getRegion("weapon_frame3.png"), RGame.vbo);
		leftBanner = frame;
		frame.setPosition(RGame.CAMERA_WIDTH * 0.5f - frame.getWidth() * 0.5f, RGame.CAMERA_HEIGHT * 0.5f
				- leftBanner.getHeight() * 0.5f);
		attachChild(leftBanner);
		frameWidth = leftBanner.getWidth();

		nameText = new Text(30 * RGame.SCALE_FACTOR, 25 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font36.fnt"),
				"", 20, RGame.vbo);
		nameText.setColor(0.3882352941176471f, 0.054901960784313725f, 0.06666666666666667f);
		leftBanner.attachChild(nameText);

		damageLabel = new Text(180 * RGame.SCALE_FACTOR, 95 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font28.fnt"),
				"Damage", 15, RGame.vbo);
		damageLabel.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(damageLabel);

		clipLabel = new Text(180 * RGame.SCALE_FACTOR, 128 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font28.fnt"),
				"Clip", 15, RGame.vbo);
		clipLabel.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(clipLabel);

		// The six-character placeholder sets how many characters this Text can hold, since no
		// capacity is passed.
		damageText = new Text(30 * RGame.SCALE_FACTOR, 95 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"),
				"012345", RGame.vbo);
		damageText.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(damageText);

		clipText = new Text(30 * RGame.SCALE_FACTOR, 128 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"),
				"012345", RGame.vbo);
		clipText.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(clipText);

		upgradeDamageText = new Text(400 * RGame.SCALE_FACTOR, 95 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font28.fnt"),
				"012345", RGame.vbo);
		upgradeDamageText.setColor(0.058823529411764705f, 0.47058823529411764f,
				0.23529411764705882f);
		leftBanner.attachChild(upgradeDamageText);

		upgradeBonusText = new Text(400 * RGame.SCALE_FACTOR, 128 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font28.fnt"),
				"012345", RGame.vbo);
		upgradeBonusText.setColor(0.058823529411764705f, 0.47058823529411764f,
				0.23529411764705882f);
		leftBanner.attachChild(upgradeBonusText);

		costIcon = new RegionSwapSprite(0, 175 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("coin_icon.png"), RGame.vbo);
		leftBanner.attachChild(costIcon);

		costText = new Text(30 * RGame.SCALE_FACTOR, 180 * RGame.SCALE_FACTOR,
				FontLoader.loadFont("font28.fnt"),
				"012345", RGame.vbo);
		costText.setColor(new Color(Color.BLACK));
		leftBanner.attachChild(costText);

		selectFrame = new GunStarsBadge(50 * RGame.SCALE_FACTOR, 80 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		leftBanner.attachChild(selectFrame);

		// == buttons ==
		SelectableSprite button = addButton(new SelectableSprite(0, 390 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("b_cancel.png"), RGame.vbo));
		backButton = button;
		// Cancel sits under the frame, right edges aligned, 12 scaled units below its bottom.
		button.setPosition(leftBanner.getX() + leftBanner.getWidth() - button.getWidth(),
				leftBanner.getY() + leftBanner.getHeight() + 12 * RGame.SCALE_FACTOR);
		attachChild(button);
		button.setListener(this);
		registerTouchArea(button);

		button = addButton(new SelectableSprite(0, 210 * RGame.SCALE_FACTOR,
				TextureUtils.getRegion("b_upgrade.png"), RGame.vbo));
		upgradeButton = button;
		// Centered horizontally within the frame using the cached frameWidth.
		button.setX(frameWidth / 2 - button.getWidth() / 2);
		leftBanner.attachChild(button);
		button.setListener(this);
		registerTouchArea(button);
		
		// remember Y
		topBannerY = topBanner.getY();
		// Read after all positioning, so the stored values are the final laid-out positions.
		frameY = leftBanner.getY();
		backButtonY = backButton.getY();
	}

	@Override
	public void onClicked(SelectableSprite selectableSprite)
	{
		// A running modifier on the back button means a show or hide animation is in progress, and
		// clicks are ignored until it ends.
		if (backButton.getEntityModifierCount() > 0)
		{
			return;
		}

		if (selectableSprite == backButton)
		{
			back();
		}
		else if (selectableSprite == upgradeButton)
		{
			tryUpgrade(selectableSprite);
		}
	}

	@Override
	public void back()
	{
		if (backButton.getEntityModifierCount() > 0)
		{
			return;
		}

		// The scene closes only after the hide animation ends; card is cleared first so a later
		// upgrade does not touch a stale card.
		onHideAnimated(new Callback<Void>() {
			@Override
			public void onCallback(Void result) {
				card = null;
				closeScene(true);
			}
		});
	}

	/**
	 * Unlike back, this skips both the animation and the modifier guard and goes straight to the
	 * parent's back.
	 */
	protected void closeScene(boolean motion)
	{
		super.back();
	}

	public void setBlindDuration(float duration) {
		damageText.setText(String.valueOf(duration) + "s");
		// Right-aligns the text to x 385 (scaled) by subtracting its width, so values of any
		// length end at the same edge.
		damageText.setX(RGame.SCALE_FACTOR * 385 - damageText.getWidth());
	}

	public void setUpgradedDuration(String duration) {
		upgradeDamageText.setText("+" + duration);
	}

	public GunUpgradeScene setCard(WeaponUpgradeCard card)
	{
		this.card = card;
		return this;
	}

	public void setDamage(int damage)
	{
		clipText.setText(String.valueOf(damage));
		clipText.setX(RGame.SCALE_FACTOR * 385 - clipText.getWidth());
	}

	public void setUpgradeBonus(int bonus)
	{
		// Prefixes the gain with "+", e.g. 4 becomes "+4".
		upgradeBonusText.setText("+" + String.valueOf(bonus));
	}

	public void setCost(int cost)
	{
		costText.setText(String.valueOf(cost));

		// Locked guns show the cash icon and unlocked guns the coin icon, matching the currency
		// tryUpgrade charges.
		if (gun.isLocked())
		{
			costIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
		}
		else
		{
			costIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
		}

		// Icon, 5-unit gap and text are centered as one group, e.g. icon 30, text 40 and scale 1
		// give 75 wide; in a 500-wide frame the icon starts at 212.5 and the text at 247.5.
		float curWidth = costText.getWidth() + 5 * RGame.SCALE_FACTOR + costIcon.getWidth();
		float stX = frameWidth / 2 - curWidth / 2;

		costIcon.setX(stX);
		costText.setX(stX + 5 * RGame.SCALE_FACTOR + costIcon.getWidth());
		costIcon.setVisible(true);
		costText.setVisible(true);
	}
	
	@Override
	protected InputMapper buildControllerMapping()
	{
		InputMapper inputMapper = super.buildControllerMapping();
		// Controller navigation starts on the upgrade button rather than the parent's default.
		inputMapper.setInitialTarget(upgradeButton);
		return inputMapper;
	}

	public void setDamageValue(int value) {
		damageText.setText(String.valueOf(value));
		damageText.setX(RGame.SCALE_FACTOR * 385 - damageText.getWidth());
	}

	public void setUpgradedDamage(int upgradeValue) {
		upgradeDamageText.setText("+" + String.valueOf(upgradeValue));
	}

	public GunUpgradeScene setGun(Gun gun)
	{
		this.gun = gun;
        // Gun id 5 is handled as a FlashBomb: the label reads "Blind for" and the duration and its
        // per-level step (one decimal, e.g. "+0.5s") are shown instead of damage.
        if (gun.getGunId() == 5) {
            damageLabel.setText("Blind for");
            setBlindDuration(((FlashBomb) this.gun).getLevelValue());
            setUpgradedDuration(String.format("%.1fs", Float.valueOf(((FlashBomb) this.gun).getLevelStep())));
        } else {
            damageLabel.setText("Damage");
            setDamageValue(gun.getRangeValue());
            setUpgradedDamage(gun.getClipRange());
        }

		selectFrame.setFrameTexture(TextureUtils.getRegion(gun.getImagePath()));
		// The star badge is set without the flag tryUpgrade passes as true, and the unlock
		// threshold stays 0 here.
		selectFrame.setStarState(gun.getLevel(), 0, false);

		setDamage(gun.getClipCapacity());
		setUpgradeBonus(gun.getNextClipCapacityGain());
		nameText.setText(this.gun.getShortName());

		setCost(gun.getMaxLevel());
		
		// Resets what a maxed gun in tryUpgrade may have hidden or disabled, because the same
		// scene is reused for another gun.
		upgradeBonusText.setVisible(true);
		upgradeDamageText.setVisible(true);
		upgradeButton.setEnabled(true);

		upgradeButton.setTextureRegion(TextureUtils.getRegion("b_upgrade.png"));

		return this;
	}

}

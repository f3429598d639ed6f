/*
 * Displays one gun on a selectable card and handles buying, unlocking, upgrading and equipping it.
 * bindData or setWeapon fill in the name, image, stars, clip and damage values and the cost line
 * from the Gun's state. A press on the upgrade button either charges coins or cash and raises the
 * gun to level 1, or opens GunUpgradeScene for this gun and card. A press on the select frame
 * toggles whether the gun is equipped in the WeaponBag slot given by slotIndex. applySelection
 * keeps the frame visuals in step with the equipped flag, and listener is notified when the equip
 * state changes.
 */
package com.zensarel.game.zombieage2.card.card;

import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.sprite.RegionSwapSprite;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.FontLoader;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.gui.GunStarsBadge;
import com.zensarel.game.zombieage2.scene.GunUpgradeScene;
import com.zensarel.game.zombieage2.scene.NotEnoughScene;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.GameInstance;
import com.zensarel.game.zombieage2.utils.ResultCallback2;
import weapons.FlashBomb;

import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class WeaponUpgradeCard extends CardSelectorSprite implements SelectableSprite.Listener {

	private SelectableSprite upgradeButton;
	private Text nameText;
	private RegionSwapSprite costIcon;
	private Text costText;
	private Text damageValue;
	private Text clipValue;
	private Text clipLabel;
	private Text damageLabel;
	/**
	 * Shows the frame, the gun image and the star progress. Its texture region also marks whether
	 * the gun is equipped (select_frame1 or select_frame2).
	 */
	private GunStarsBadge selectSprite;
	/**
	 * An invisible-looking button layered on selectSprite. It takes the taps that toggle equipping
	 * and copies selectSprite's region in applySelection.
	 */
	private SelectableSprite selectFrame;
	/**
	 * Called by toggleEquip and updateEquipState. The argument is null when equipping from
	 * toggleEquip or in scene 21, and the gun id in scene 19.
	 */
	private ResultCallback2 listener;
	/**
	 * Set only by applySelection and read by toggleEquip to choose between unequip and equip.
	 */
	private boolean equipped;
	private Gun weapon;
	/**
	 * Only stored and returned here. bindData resets it to false.
	 */
	private boolean locked;
	/**
	 * The WeaponBag slot that toggleEquip and updateEquipState use for this card's gun.
	 */
	private int slotIndex;

	public WeaponUpgradeCard() {
		this(TextureUtils.getRegion("weapon_frame2.png"), false);
	}

	/**
	 * Children are positioned relative to the card's width, so the region must be set by super
	 * first. When showSelectFrame is true, the select frame joins upgradeButton as an entry of the
	 * card selector.
	 */
	public WeaponUpgradeCard(ITextureRegion region, boolean showSelectFrame) {
		super(region);

		nameText = new Text(20 * RGame.SCALE_FACTOR, 20 * RGame.SCALE_FACTOR, FontLoader.loadFont("font28.fnt"), "", 15, RGame.vbo);
		nameText.setColor(0.3882353f, 0.05490196f, 0.06666667f);// #630e11
		attachChild(nameText);

		upgradeButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_upgrade2.png"), RGame.vbo);
		// Centred horizontally, with its top at 260 scaled units.
		upgradeButton.setPosition(getWidth() / 2 - upgradeButton.getWidth() / 2, 260 * RGame.SCALE_FACTOR);
		upgradeButton.setListener(this);
		attachChild(upgradeButton);

		selectFrame = new SelectableSprite(0, 0, TextureUtils.getRegion("select_frame1.png"), 1, 1, RGame.vbo);
		selectFrame.setListener(new SelectableSprite.Listener() {
			@Override
			public void onClicked(SelectableSprite source) {
				toggleEquip(0, 0);
			}
		});
		attachChild(selectFrame);

		selectSprite = new GunStarsBadge(0, 0, TextureUtils.getRegion("select_frame1.png"), RGame.vbo);
		selectSprite.setPosition(getWidth() / 2 - selectSprite.getWidth() / 2, 60 * RGame.SCALE_FACTOR);
		attachChild(selectSprite);
		// Placed after selectSprite is positioned, so the frame lands exactly on top of the badge.
		selectFrame.setPosition(selectSprite);

		damageLabel = new Text(RGame.SCALE_FACTOR * 25, RGame.SCALE_FACTOR * 165, FontLoader.loadFont("font22.fnt"), "Damage", 10, RGame.vbo);
		damageLabel.setColor(new Color(Color.BLACK));
		attachChild(damageLabel);

		clipLabel = new Text(RGame.SCALE_FACTOR * 25, RGame.SCALE_FACTOR * 195, FontLoader.loadFont("font22.fnt"), "Clip", RGame.vbo);
		clipLabel.setColor(new Color(Color.BLACK));
		attachChild(clipLabel);

		// The sample texts such as "01234" size the Text buffers. The setters replace them and
		// right-align or centre the values later.
		damageValue = new Text(selectSprite.getX(), RGame.SCALE_FACTOR * 165, FontLoader.loadFont("font22.fnt"), "01234", RGame.vbo);
		damageValue.setColor(new Color(Color.BLACK));
		attachChild(damageValue);

		clipValue = new Text(selectSprite.getX(), RGame.SCALE_FACTOR * 195, FontLoader.loadFont("font22.fnt"), "01234", RGame.vbo);
		clipValue.setColor(new Color(Color.BLACK));
		attachChild(clipValue);

		costText = new Text(selectSprite.getX(), RGame.SCALE_FACTOR * 230, FontLoader.loadFont("font22.fnt"), "0123456", RGame.vbo);
		costText.setColor(new Color(Color.BLACK));
		attachChild(costText);

		costIcon = new RegionSwapSprite(TextureUtils.getRegion("cash_icon.png"), RGame.vbo);
		attachChild(costIcon);

		if (showSelectFrame) {
			addEntry(selectFrame);
		}

		addEntry(upgradeButton);

	}

	/**
	 * Prices start at -1, meaning no charge. The cash price is set when the gun can be unlocked at
	 * the player's level. For a level-0 gun, the coin price is set when it is not locked and the
	 * cash price when it is. If the balance is short, NotEnoughScene gets the missing amount and
	 * the method returns. For example, with 300 cash and a cost of 500, shortfall is -200, so
	 * showShortage(-1, 200) is called. The child scene id passed is 19 when scene 19 is current,
	 * and 21 otherwise.
	 */
	@Override
	public void onClicked(SelectableSprite source) {
		int neededCoinPrice = -1;
		int neededCashPrice = -1;

		if (weapon.canUnlock(GameData.getInstance().getLevel())) {
			neededCashPrice = weapon.getUpgradeCost();
			int shortfall = GameData.getInstance().getCash() - neededCashPrice;
			if (shortfall < 0) {

				if (SceneManager.isCurrentScene(19)) {
					((NotEnoughScene) SceneManager.getScene(30)).showShortage(-1, -shortfall).showChildSceneByIdWithCallback(19, true, null);
				} else {
					((NotEnoughScene) SceneManager.getScene(30)).showShortage(-1, -shortfall).showChildSceneByIdWithCallback(21, true, null);
				}
				return;
			}

		} else if (weapon.getLevel() == 0) {
			if (!weapon.isLocked()) {
				neededCoinPrice = weapon.getPrice();
				int shortfall = GameData.getInstance().getCoins() - neededCoinPrice;
				if (shortfall < 0) {

					if (SceneManager.isCurrentScene(19)) {
						((NotEnoughScene) SceneManager.getScene(30)).showShortage(-shortfall, -1).showChildSceneByIdWithCallback(19, true, null);
					} else {
						((NotEnoughScene) SceneManager.getScene(30)).showShortage(-shortfall, -1).showChildSceneByIdWithCallback(21, true, null);
					}

					return;
				}

			} else {
				neededCashPrice = weapon.getPrice();
				int shortfall = GameData.getInstance().getCash() - neededCashPrice;
				if (shortfall < 0) {

					if (SceneManager.isCurrentScene(19)) {
						((NotEnoughScene) SceneManager.getScene(30)).showShortage(-1, -shortfall).showChildSceneByIdWithCallback(19, true, null);
					} else {
						((NotEnoughScene) SceneManager.getScene(30)).showShortage(-1, -shortfall).showChildSceneByIdWithCallback(21, true, null);
					}

					return;
				}
			}
		}

		upgradeButton.setEnabled(true);

		// A price of 0 does not count as a purchase and leads to the upgrade scene, the same as a
		// gun that already has a level.
		if (neededCoinPrice > 0 || neededCashPrice > 0) {
			GameData.getInstance().markFirstBuyItem();

			// At most one price is positive, because each branch above sets only one of them.
			if (neededCoinPrice > 0) {
				GameData.getInstance().addCoins(-neededCoinPrice);
			} else if (neededCashPrice > 0) {
				GameData.getInstance().addCash(-neededCashPrice);
			}

			source.setPendingSound(57);

			// Checked before setLevel(1), so this still tells an unlock paid with cash apart from
			// a normal buy.
			if (weapon.canUnlock(GameData.getInstance().getLevel())) {
				AnalyticsEvents.notifyCashPurchaseSucceeded(weapon.getShortName());
			} else {
				AnalyticsEvents.notifyCoinButtonClicked(weapon.getShortName());
			}
			selectSprite.setColor(1, 1, 1);
			// A purchase always sets the gun to level 1, and the card is then redrawn in the
			// upgrade state.
			weapon.setLevel(1);
			weapon.saveStats(true);
			
			// update card
			upgradeButton.setTextureRegion(TextureUtils.getRegion("b_upgrade2.png"));
			setClipValue(weapon.getClipCapacity());
			if (weapon.getGunId() == 5) {
				setDamageValue(((FlashBomb) weapon).getLevelValue() + "s");
			} else {
				setDamageValue(weapon.getRangeValue() + "");
			}
			if (weapon.isLocked()) {
				costIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
			} else {
				costIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
			}

			costText.setText(String.valueOf(weapon.getPrice()));

			// center the currency icon and price text
			float halfLineWidth = costIcon.getWidth() + (5 * RGame.SCALE_FACTOR + costText.getWidth());
			float startX = getWidth() / 2 - halfLineWidth / 2;
			costIcon.setPosition(startX, (255 * RGame.SCALE_FACTOR) - costIcon.getHeight());
			costText.setX(startX + 5 * RGame.SCALE_FACTOR + costIcon.getWidth());
			costIcon.setVisible(true);
			costText.setVisible(true);
			// Backs up and then refreshes equip state, which may equip the new gun. The progress
			// update then animates from the new level.
			GameInstance.getInstance().postBackupInfo();
			updateEquipState();
			updateProgress(weapon.getLevel(), weapon.getMaxLevel(), true);
		} else {
			// nothing to pay here: open the upgrade scene for this gun
			if (SceneManager.isCurrentScene(19)) {
				((GunUpgradeScene) SceneManager.getScene(24)).setGun(weapon).setCard(this).showChildSceneByIdWithCallback(19, true, null);
			} else {
				((GunUpgradeScene) SceneManager.getScene(24)).setGun(weapon).setCard(this).showChildSceneByIdWithCallback(21, true, null);
			}
		}
	}

	@Override
	public void registerTouchAreas(Scene scene) {
		scene.registerTouchArea(upgradeButton);
		super.registerTouchAreas(scene);
	}

	/**
	 * The x and y arguments are not used. Guns at level 0 or below cannot be equipped, which
	 * matches selectFrame being disabled for them.
	 */
	public void toggleEquip(float x, float y) {

		if (weapon.getLevel() <= 0) {
			return;
		}

		WeaponBag boostManager = GameData.getInstance().getBoosts();

		if (equipped) {
			boostManager.unequipSlot(slotIndex);
			applySelection(false, false);
		} else {
			// The listener is told before the bag changes, so it can react, for example by
			// clearing another card's selection, before this gun takes the slot.
			if (listener != null) {
				listener.onResult(null);
			}
			boostManager.equipGunById(weapon.getGunId(), slotIndex);
			applySelection(true, true);
		}
	}

	/**
	 * Acts only in scenes 21 and 19. In scene 21, a gun that is in no slot is put into this card's
	 * slot and shown as selected. In scene 19 the listener always receives the gun id, but the
	 * card is only marked selected, not equipped in the bag, and only when the gun is in no slot.
	 */
	public void updateEquipState() {
		if (SceneManager.isCurrentScene(21)) {
			WeaponBag boostManager = GameData.getInstance().getBoosts();

			if (boostManager.findSlotOfGun(weapon.getGunId()) == -1) {
				if (listener != null) {
					listener.onResult(null);
				}
				boostManager.equipGunById(weapon.getGunId(), slotIndex);
				applySelection(true, true);
			}
		} else if (SceneManager.isCurrentScene(19)) {

			if (GameData.getInstance().getBoosts().findSlotOfGun(weapon.getGunId()) == -1) {
				if (listener != null) {
					listener.onResult(weapon.getGunId());
				}
				applySelection(true, true);
			} else {
				if (listener != null) {
					listener.onResult(weapon.getGunId());
				}
			}
		}

	}

	public Gun getWeapon() {
		return weapon;
	}

	public boolean isLocked() {
		return locked;
	}

	public void registerExtraTouchAreas(Scene scene) {
		scene.registerTouchArea(upgradeButton);
		super.registerTouchAreas(scene);
	}

	public void setListener(ResultCallback2 listener) {
		this.listener = listener;
	}

	/**
	 * Right-aligns the value 25 scaled units from the card's right edge. setDamageValue uses the
	 * same alignment.
	 */
	public void setClipValue(int value) {
		clipValue.setText(String.valueOf(value));
		clipValue.setX(getWidth() - clipValue.getWidth() - 25 * RGame.SCALE_FACTOR);
	}

	public void setCostValue(int cost) {
		costText.setText(String.valueOf(cost));
		// Centres only the text. It does not move costIcon the way the centring code in onClicked
		// and bindData does.
		costText.setX(getWidth() / 2 - costText.getWidth() / 2);
	}

	public void setDamageValue(String value) {
		damageValue.setText(String.valueOf(value));
		damageValue.setX(getWidth() - damageValue.getWidth() - 25 * RGame.SCALE_FACTOR);
	}

	/**
	 * Clears modifiers first so a running pop animation cannot override the scale set here.
	 * Scaling around the badge's centre keeps it in place. The animation goes from 1 to 1.2 in 0.2
	 * s and back to 1.1 in 0.1 s, ending at the same 1.1 that the non-animated path sets directly.
	 */
	public void applySelection(boolean selected, boolean animate) {
		selectSprite.clearEntityModifiers();
		if (selected) {
			equipped = true;
			selectSprite.setTextureRegion(TextureUtils.getRegion("select_frame2.png"));
			selectSprite.setScaleCenter(selectSprite.getWidth() / 2, selectSprite.getHeight() / 2);
			if (animate) {
				selectSprite.setScale(1);
				selectSprite.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.2f, 1, 1.2f, EaseQuartOut.getInstance()), 
						new ScaleModifier(0.1f, 1.2f, 1.1F, EaseQuartIn.getInstance())));

			} else {
				selectSprite.setScale(1.1F);
			}
			selectFrame.setScale(1.1F);
		} else {
			equipped = false;

			selectSprite.setTextureRegion(TextureUtils.getRegion("select_frame1.png"));
			selectSprite.setScaleCenter(selectSprite.getWidth() / 2, selectSprite.getHeight() / 2);
			selectSprite.setScale(1);
			selectFrame.setScale(1);
		}

		// The frame button copies the badge's current region so the two stay matched.
		selectFrame.setTextureRegion(selectSprite.getTextureRegion());
		// Can run before any gun is bound. The frame is tappable only for owned guns (level above
		// 0).
		if (weapon != null) {
			selectFrame.setEnabled(weapon.getLevel() > 0);
		}
	}

	public void updateProgress(int starCount, int maxStarLevel, boolean animate) {
		selectSprite.setStarState(starCount, maxStarLevel, animate);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSlotIndex(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	/**
	 * Redraws only the maxed and upgradable states; the unlock and buy states are handled by
	 * bindData. Because it ends with updateEquipState, calling it can also equip the gun or notify
	 * the listener.
	 */
	public void setWeapon(Gun weapon) {
		this.weapon = weapon;

		selectSprite.setColor(1, 1, 1);
		upgradeButton.setEnabled(true);

		if (this.weapon.isMaxed()) {
			upgradeButton.setTextureRegion(TextureUtils.getRegion("b_max2.png"));
			upgradeButton.setEnabled(false);
			setClipValue(this.weapon.getClipCapacity());
			if (this.weapon.getGunId() == 5) {
				setDamageValue(((FlashBomb) this.weapon).getLevelValue() + "s");
			} else {
				setDamageValue(this.weapon.getRangeValue() + "");
			}
			costIcon.setVisible(false);
			costText.setVisible(false);

		} else {
			upgradeButton.setTextureRegion(TextureUtils.getRegion("b_upgrade2.png"));
			setClipValue(this.weapon.getClipCapacity());
			if (this.weapon.getGunId() == 5) {
				setDamageValue(((FlashBomb) this.weapon).getLevelValue() + "s");
			} else {
				setDamageValue(this.weapon.getRangeValue() + "");
			}

			if (this.weapon.isLocked()) {
				costIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
			} else {
				costIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
			}

			costText.setText(String.valueOf(this.weapon.getPrice()));

			// center the currency icon and price text
			float halfLineWidth = costIcon.getWidth() + (5 * RGame.SCALE_FACTOR + costText.getWidth());
			float startX = getWidth() / 2 - halfLineWidth / 2;
			costIcon.setPosition(startX, (255 * RGame.SCALE_FACTOR) - costIcon.getHeight());
			costText.setX(startX + 5 * RGame.SCALE_FACTOR + costIcon.getWidth());
			costIcon.setVisible(true);
			costText.setVisible(true);
		}
		updateProgress(this.weapon.getLevel(), this.weapon.getMaxLevel(), false);
		updateEquipState();
	}

	@Override
	public void bindData(Object data) {
		weapon = (Gun) data;

		locked = false;

		// Gun id 5 is cast to FlashBomb elsewhere in this class, and its damage shows as a
		// duration with an "s" suffix.
		if (weapon.getGunId() == 5) {
			damageLabel.setText("Blind for");
		}

		upgradeButton.setEnabled(true);
		if (weapon.canUnlock(GameData.getInstance().getLevel())) {
			upgradeButton.setTextureRegion(TextureUtils.getRegion("b_unlock.png"));
			setClipValue(weapon.getAmmoCountAt(0));

			updateProgress(-1, weapon.getMaxLevel(), false);
			if (weapon.getGunId() == 5) {
				setDamageValue(((FlashBomb) weapon).getLevelValue() + "s");
			} else {
				setDamageValue(weapon.getMinRange() + "");
			}

			costIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
			costText.setText(String.valueOf(weapon.getUpgradeCost()));

			// center the currency icon and price text
			float halfLineWidth = costIcon.getWidth() + (5 * RGame.SCALE_FACTOR + costText.getWidth());
			float startX = getWidth() / 2 - halfLineWidth / 2;
			costIcon.setPosition(startX, (255 * RGame.SCALE_FACTOR) - costIcon.getHeight());
			costText.setX(startX + 5 * RGame.SCALE_FACTOR + costIcon.getWidth());
			costIcon.setVisible(true);
			costText.setVisible(true);

			selectSprite.setColor(0.5f, 0.5f, 0.5f);
		} else {
			selectSprite.setColor(1, 1, 1);
			if (weapon.getLevel() == 0) {
				upgradeButton.setTextureRegion(TextureUtils.getRegion("b_buy.png"));
				setClipValue(weapon.getClipCapacity());
				if (weapon.getGunId() == 5) {
					setDamageValue(((FlashBomb) weapon).getLevelValue() + "s");
				} else {
					setDamageValue(weapon.getRangeValue() + "");
				}

				if (weapon.isLocked()) {
					costIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
				} else {
					costIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
				}

				costText.setText(String.valueOf(weapon.getPrice()));

				// center the currency icon and price text
				float halfLineWidth = costIcon.getWidth() + (5 * RGame.SCALE_FACTOR + costText.getWidth());
				float startX = getWidth() / 2 - halfLineWidth / 2;
				costIcon.setPosition(startX, (255 * RGame.SCALE_FACTOR) - costIcon.getHeight());
				costText.setX(startX + 5 * RGame.SCALE_FACTOR + costIcon.getWidth());
				costIcon.setVisible(true);
				costText.setVisible(true);
			} else if (weapon.isMaxed()) {
				upgradeButton.setTextureRegion(TextureUtils.getRegion("b_max2.png"));
				upgradeButton.setEnabled(false);
				setClipValue(weapon.getClipCapacity());

				if (weapon.getGunId() == 5) {
					setDamageValue(((FlashBomb) weapon).getLevelValue() + "s");
				} else {
					setDamageValue(weapon.getRangeValue() + "");
				}
				costIcon.setVisible(false);
				costText.setVisible(false);

			} else {
				upgradeButton.setTextureRegion(TextureUtils.getRegion("b_upgrade2.png"));
				setClipValue(weapon.getClipCapacity());
				if (weapon.getGunId() == 5) {
					setDamageValue(((FlashBomb) weapon).getLevelValue() + "s");
				} else {
					setDamageValue(weapon.getRangeValue() + "");
				}

				if (weapon.isLocked()) {
					costIcon.setTextureRegion(TextureUtils.getRegion("cash_icon.png"));
				} else {
					costIcon.setTextureRegion(TextureUtils.getRegion("coin_icon.png"));
				}

				costText.setText(String.valueOf(weapon.getPrice()));

				// center the currency icon and price text
				float halfLineWidth = costIcon.getWidth() + (5 * RGame.SCALE_FACTOR + costText.getWidth());
				float startX = getWidth() / 2 - halfLineWidth / 2;
				costIcon.setPosition(startX, (255 * RGame.SCALE_FACTOR) - costIcon.getHeight());
				costText.setX(startX + 5 * RGame.SCALE_FACTOR + costIcon.getWidth());
				costIcon.setVisible(true);
				costText.setVisible(true);
			}
			updateProgress(weapon.getLevel(), weapon.getMaxLevel(), false);
		}

		nameText.setText(weapon.getShortName());
		selectSprite.setFrameTexture(TextureUtils.getRegion(weapon.getImagePath()));
		// Set last so a freshly bound level-0 or unlockable gun cannot be toggled through the
		// frame.
		selectFrame.setEnabled(weapon.getLevel() > 0);
	}
}

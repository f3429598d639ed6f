/*
 * A shop screen with four tabs (weapon, boost, character, bank), each backed by a view layer set
 * to the right of a character detail card. buildExtras creates the tab buttons, badges, card and
 * views once and records their resting positions. beginShow picks the starting tab from the
 * pending selection, and tab clicks go through switchTab, which calls showTab to swap the visible
 * view, restyles the buttons and moves controller focus. getMapper wires controller input to the
 * active tab's card carousel. currentView is set only by showTab, so every later fadeIn, fadeOut
 * or clearEntityModifiers on it depends on showTab having run first.
 */
package com.zensarel.game.zombieage2.scene;

import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputKeys;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.Logger;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.CardSelectorSprite;
import com.zensarel.game.zombieage2.card.card.CharDetailCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.gui.CountBadge;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.scene.view.view.BankView;
import com.zensarel.game.zombieage2.scene.view.view.InventoryView;
import com.zensarel.game.zombieage2.scene.view.view.SelectionView;
import com.zensarel.game.zombieage2.scene.view.view.WeaponView;
import com.zensarel.game.zombieage2.utils.CardCarousel;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

/**
 * Passed as the listener to the weapon and character views in buildExtras, which report choices
 * back through onGunSelected and onIdSelected.
 */
public class ShopScene extends HomeScene implements SelectionView.SelectionListener
{

	/**
	 * The tab constants are indices into views and into the carousel array in getActiveTabPanel,
	 * so their order must match both.
	 */
	public static final int TAB_WEAPON = 0;

	public static final int TAB_BOOST = 1;

	public static final int TAB_CHARACTER = 2;

	public static final int TAB_BANK = 3;

	/**
	 * Recomputed in buildExtras with SCALE_FACTOR applied; e.g. with CAMERA_HEIGHT 720 and a scale
	 * of 1, topY = 360 - 164.5 = 195.5, the y of the card and of the visible view.
	 */
	public static float topY = RGame.CAMERA_HEIGHT * 0.5f - 82.25f * 2;

	/**
	 * Button centres are recorded once in buildExtras, so layoutButtons can re-centre a button
	 * after a texture swap changes its width.
	 */
	private float weaponCenterX;
	private float boostCenterX;
	private float characterCenterX;
	private float bankCenterX;

	/**
	 * pendingMode 0 opens the weapon tab and 1 opens the boost tab; any other value, including the
	 * -1 set by onHideAnimated, takes the default branch in beginShow. pendingIndex is handed to
	 * the view's fadeIn on show.
	 */
	private int pendingMode;
	private int pendingIndex;

	private SelectableSprite weaponButton;
	private SelectableSprite boostButton;
	private SelectableSprite characterButton;
	private SelectableSprite bankButton;

	/**
	 * beginShow resets all three to -1, and only the boost and character badges get a real count
	 * afterwards.
	 */
	private CountBadge weaponNotification;
	private CountBadge boostNotification;
	private CountBadge characterNotification;

	private CharDetailCard cardView;

	/**
	 * Indexed by the TAB_ constants. Only the entry for currentTab is visible and on screen.
	 */
	private scene.SceneLayer[] views;

	private scene.SceneLayer currentView;

	private int currentTab;

	/**
	 * Resting positions captured at the end of buildExtras; the show animations and slideInCard
	 * move entities back to these.
	 */
	private float cardHomeX;
	private float headerHomeY;

	/**
	 * Builds a fresh array of all four carousels on each call and picks by currentTab. currentTab
	 * must be 0 to 3; the -1 it holds after buildExtras or at the start of beginShow would throw
	 * ArrayIndexOutOfBoundsException here.
	 */
	private CardCarousel<?> getActiveTabPanel()
	{
		return new CardCarousel<?>[] { ((WeaponView) views[TAB_WEAPON]).getCardList(), ((InventoryView) views[TAB_BOOST]).getCardList(), ((SelectionView) views[TAB_CHARACTER]).getCardList(), ((BankView) views[TAB_BANK]).getCardList() }[currentTab];
	}

	public ShopScene()
	{
		// The same 19 is passed as the scene code to every scene opened from here.
		super(19);
	}

	@Override
	public void onGunSelected(Gun pGun)
	{
		Logger.info("ShopScene::onChangeGun() - pGun.getID() = ", pGun.getGunId(), " - pGun.getDamage() = ", pGun.getDamageForType());

		// The card is told whether the gun shown is the one currently equipped, by comparing gun
		// ids.
		if (GameData.getInstance().getBoosts().getCurrentGun().getGunId() == pGun.getGunId())
		{
			cardView.setGun(pGun, true);
		}
		else
		{
			cardView.setGun(pGun, false);
		}
	}

	@Override
	public void onClicked(SelectableSprite pSprite)
	{
		// Branches match by identity against the scene's own sprites, and every click, handled
		// here or not, still reaches super.onClicked.
		if (pSprite == exitButton)
		{
			back();
		}
		else if (pSprite == weaponButton)
		{
			switchTab(TAB_WEAPON);
		}
		else if (pSprite == boostButton)
		{
			switchTab(TAB_BOOST);
		}
		else if (pSprite == characterButton)
		{
			switchTab(TAB_CHARACTER);
		}
		else if (pSprite == bankButton)
		{
			// Ignored while already on the bank tab, so the view is not rebuilt and focus does not
			// jump.
			if (currentTab != TAB_BANK)
			{
				((BankView) views[TAB_BANK]).setBulkMode(false);
				switchTab(TAB_BANK);
			}
		}
		else if (pSprite == cashIcon.getButton())
		{

			// Bulk mode stays on through the tab switch and the focusItem call, so any focus
			// callback run during focusItem sees isBulkMode true; baseCardItem.onFocus then starts
			// the carousel at getBatchSize instead of 0. Bulk mode is switched off again
			// afterwards.
			if (currentTab != TAB_BANK)
			{
				((BankView) views[TAB_BANK]).setBulkMode(true);
				switchTab(TAB_BANK);
				ControlBinding rotationGroup = ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(1).getBinding(0);
				ControllerManager.getInstance().getMapperFor(getSceneId()).focusItem(rotationGroup.getItem(2));
				((BankView) views[TAB_BANK]).setBulkMode(false);
			}
		}
		else if (pSprite == coinIcon.getButton())
		{

			// Same route as the cash icon but with bulk mode off, so the focused carousel starts
			// at index 0.
			if (currentTab != TAB_BANK)
			{
				((BankView) views[TAB_BANK]).setBulkMode(false);
				switchTab(TAB_BANK);
				ControlBinding rotationGroup = ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(1).getBinding(0);
				ControllerManager.getInstance().getMapperFor(getSceneId()).focusItem(rotationGroup.getItem(2));
			}
		}
		else if (pSprite == luckyButton)
		{
			SceneManager.showSceneWithCallback(SceneManager.getScene(18).withSceneCode(19), true, null);
		}
		else if (pSprite == freeButton)
		{
			SceneManager.showSceneWithCallback(SceneManager.findSceneByClass(FreeStuffScene.class).withSceneCode(19), true, null);
		}

		super.onClicked(pSprite);
	}

	@Override
	public void onIdSelected(int pId)
	{
		cardView.setCharForCharacterView(pId, false);
	}

	@Override
	public void onHideAnimated(Callback<Void> pCallback)
	{
		// Clearing the pending selection means the next beginShow takes the default branch and
		// fades in from index 0, unless setPendingSelection is called again first.
		pendingMode = -1;
		pendingIndex = 0;

		// clear anims
		cardView.clearEntityModifiers();
		// Modifiers still running from a show animation are removed first, so they cannot fight
		// the hide movement.
		exitButton.clearEntityModifiers();
		weaponButton.clearEntityModifiers();
		boostButton.clearEntityModifiers();
		characterButton.clearEntityModifiers();
		bankButton.clearEntityModifiers();

		// start animating all
		cardView.registerEntityModifier(new MoveXModifier(0.5f, cardView.getX(), -cardView.getWidth(), EaseQuartIn.getInstance()));
		// Delays step from 0 to 0.4 s and each move lasts 0.5 s, so the bank button lands last at
		// 0.9 s. pCallback is tied only to the view's fadeOut, not to these moves.
		exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0), new MoveYModifier(0.5f, exitButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		weaponButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveYModifier(0.5f, weaponButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		boostButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), new MoveYModifier(0.5f, boostButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		characterButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f), new MoveYModifier(0.5f, characterButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		bankButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.4f), new MoveYModifier(0.5f, bankButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance())));
		currentView.fadeOut(pCallback);
	}

	@Override
	public void onShowAnimated(Callback<Void> pCallback)
	{
		// clear modifiers
		cardView.clearEntityModifiers();
		exitButton.clearEntityModifiers();
		weaponButton.clearEntityModifiers();
		boostButton.clearEntityModifiers();
		characterButton.clearEntityModifiers();
		bankButton.clearEntityModifiers();

		// Read before the buttons are moved off screen, because the weapon button returns to its
		// own current y while the other header buttons return to headerHomeY.
		float weaponY = weaponButton.getY();

		exitButton.setY(RGame.CAMERA_HEIGHT);
		weaponButton.setY(RGame.CAMERA_HEIGHT);
		boostButton.setY(RGame.CAMERA_HEIGHT);
		characterButton.setY(RGame.CAMERA_HEIGHT);
		bankButton.setY(RGame.CAMERA_HEIGHT);
		// The card starts just past the left edge and eases to cardHomeX.
		cardView.setX(-cardView.getWidth());

		cardView.registerEntityModifier(new MoveXModifier(0.5f, cardView.getX(), cardHomeX, EaseQuartOut.getInstance()));
		exitButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0), new MoveYModifier(0.5f, exitButton.getY(), headerHomeY, EaseQuartOut.getInstance())));
		weaponButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.1f), new MoveYModifier(0.5f, weaponButton.getY(), weaponY, EaseQuartOut.getInstance())));
		boostButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.2f), new MoveYModifier(0.5f, boostButton.getY(), headerHomeY, EaseQuartOut.getInstance())));
		characterButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.3f), new MoveYModifier(0.5f, characterButton.getY(), headerHomeY, EaseQuartOut.getInstance())));
		bankButton.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.4f), new MoveYModifier(0.5f, bankButton.getY(), headerHomeY, EaseQuartOut.getInstance())));
		// Uses the pendingIndex set by setPendingSelection, or 0 after a hide.
		currentView.fadeIn(pCallback, pendingIndex);
	}

	@Override
	public void beginShow(boolean pAnimated, Callback<Void> pCallback)
	{
		HandSpritePool.getInstance().recycleAll();
		// Resetting currentTab makes the showTab calls below rebuild view visibility instead of
		// returning early.
		currentTab = -1;
		// Badges start at -1; the boost and character counts are filled in only after the base
		// show finishes, and the weapon badge keeps -1.
		boostNotification.setCount(-1);
		characterNotification.setCount(-1);
		weaponNotification.setCount(-1);

		coinIcon.getButton().setEnabled(true);
		cashIcon.getButton().setEnabled(true);

		// Each branch shows a tab, highlights its button, re-centres the buttons and disables the
		// active tab's button so a second click on it does nothing.
		switch (pendingMode)
		{
			case 0:
				cardView.setVisible(true);
				cardView.setCharForWeaponView(GameData.getInstance().getSelectedChar());
				// switchTab sets the matching flag (1, 2 or 3) for each tab, and the completion
				// callback below reads flags 2 and 3 to decide whether the boost and character
				// badges get a count.
				GameData.getInstance().setFireControl1Shown(true);
				showTab(TAB_WEAPON);
				weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon_highlight.png"));
				boostButton.setTextureRegion(TextureUtils.getRegion("b_boost.png"));
				characterButton.setTextureRegion(TextureUtils.getRegion("b_character.png"));
				bankButton.setTextureRegion(TextureUtils.getRegion("b_bank.png"));
				// Highlight textures can differ in width from plain ones, so layout runs after
				// every texture swap.
				layoutButtons();
				weaponButton.setEnabled(false);
				boostButton.setEnabled(true);
				characterButton.setEnabled(true);
				bankButton.setEnabled(true);
				break;
			case 1:
				cardView.setVisible(true);
				cardView.setCharForWeaponView(GameData.getInstance().getSelectedChar());
				GameData.getInstance().setFireControl2Shown(true);
				showTab(TAB_BOOST);
				weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon.png"));
				boostButton.setTextureRegion(TextureUtils.getRegion("b_boost_highlight.png"));
				characterButton.setTextureRegion(TextureUtils.getRegion("b_character.png"));
				bankButton.setTextureRegion(TextureUtils.getRegion("b_bank.png"));
				layoutButtons();
				weaponButton.setEnabled(true);
				boostButton.setEnabled(false);
				characterButton.setEnabled(true);
				bankButton.setEnabled(true);
				break;
			default:
				// no pending weapon or boost selection
				cardView.setVisible(true);
				// This branch also shows the weapon tab, but fills the card with the character
				// view rather than the weapon view.
				cardView.setCharForCharacterView(GameData.getInstance().getSelectedChar(), true);
				GameData.getInstance().setFireControl1Shown(true);
				showTab(TAB_WEAPON);
				weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon_highlight.png"));
				boostButton.setTextureRegion(TextureUtils.getRegion("b_boost.png"));
				characterButton.setTextureRegion(TextureUtils.getRegion("b_character.png"));
				bankButton.setTextureRegion(TextureUtils.getRegion("b_bank.png"));
				layoutButtons();
				weaponButton.setEnabled(false);
				boostButton.setEnabled(true);
				characterButton.setEnabled(true);
				bankButton.setEnabled(true);
				break;
		}

		// Badge counts are computed once the base show completes; opening a tab first sets its
		// flag and so keeps that badge without a count.
		super.beginShow(pAnimated, new Callback<Void>() {

			@Override
			public void onCallback(Void pData)
			{
				GameData gameData = GameData.getInstance();
				if (!gameData.isFireControl2Shown())
				{
					boostNotification.setCount(gameData.getItemBag().countUsable());
				}

				if (!gameData.isFireControl3Shown())
				{
					characterNotification.setCount(gameData.countAvailableUnlocks());
				}
			}
		});
	}

	@Override
	protected void buildExtras()
	{
		// topY is static, so this value is shared by every use in the class, including showTab.
		topY = RGame.CAMERA_HEIGHT * 0.5f - 82.25f * 2 * RGame.SCALE_FACTOR;

		// exit button
		final float centerX = RGame.CAMERA_WIDTH * 0.5f;
		// The y of 440 * SCALE_FACTOR minus half the height centres the button vertically on that
		// line; at a scale of 1 a 60-pixel-tall button sits at y 410.
		exitButton.setPosition(centerX - 265f * RGame.SCALE_FACTOR, 220f * 2 * RGame.SCALE_FACTOR - exitButton.getHeight() / 2);

		// buttons
		bankButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_bank.png"), RGame.vbo);
		bankButton.setListener(this);
		registerTouchArea(bankButton);
		attachChild(bankButton);

		characterButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_character.png"), RGame.vbo);
		characterButton.setListener(this);
		registerTouchArea(characterButton);
		attachChild(characterButton);

		characterNotification = new CountBadge(0, 0, TextureUtils.getRegion("notification.png"), RGame.vbo);
		characterButton.attachChild(characterNotification);
		// The badge is a child of the button, so it moves with it; it overhangs the right edge by
		// half its width and sits 20% of its height above the top. layoutButtons later resets its
		// x.
		characterNotification.setPosition(characterButton.getWidth() - characterNotification.getWidth() * 0.5f, -characterNotification.getHeight() * 0.2f);

		boostButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_boost.png"), RGame.vbo);
		boostButton.setListener(this);
		registerTouchArea(boostButton);
		attachChild(boostButton);

		boostNotification = new CountBadge(0, 0, TextureUtils.getRegion("notification.png"), RGame.vbo);
		boostButton.attachChild(boostNotification);
		boostNotification.setPosition(boostButton.getWidth() - boostNotification.getWidth() * 0.5f, -boostNotification.getHeight() * 0.2f);

		weaponButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_weapon.png"), RGame.vbo);
		weaponButton.setListener(this);
		registerTouchArea(weaponButton);
		attachChild(weaponButton);

		weaponNotification = new CountBadge(0, 0, TextureUtils.getRegion("notification.png"), RGame.vbo);
		weaponButton.attachChild(weaponNotification);
		weaponNotification.setPosition(weaponButton.getWidth() - weaponNotification.getWidth() * 0.5f, -weaponNotification.getHeight() * 0.2f);

		cardView = new CharDetailCard();
		cardView.setPosition(centerX - 360f * RGame.SCALE_FACTOR, topY);

		views = new scene.SceneLayer[4];
		views[TAB_WEAPON] = new WeaponView().setListener(this);
		views[TAB_BOOST] = new InventoryView();
		views[TAB_CHARACTER] = new SelectionView().setListener(this);
		views[TAB_BANK] = new BankView();
		for (int i = 0; i < 4; i++)
		{
			// Every view starts just right of the card with a 5 * SCALE_FACTOR gap; the bank view
			// is moved to x 0 below because the card is hidden on that tab.
			views[i].setPosition(cardView.getX() + cardView.getWidth() + 5f * RGame.SCALE_FACTOR, topY);
			views[i].attachToScene(this);
			attachChild(views[i]);
		}

		// Attached after the views so the card draws above them.
		attachChild(cardView);

		views[TAB_BANK].setX(0);

		currentTab = -1;

		// The tab buttons run left to right from the exit button with 14 * SCALE_FACTOR gaps, all
		// centred vertically on the same line as the exit button.
		weaponButton.setPosition(exitButton.getX() + exitButton.getWidth() + 14f * RGame.SCALE_FACTOR, 220f * 2 * RGame.SCALE_FACTOR - weaponButton.getHeight() / 2);
		boostButton.setPosition(weaponButton.getX() + weaponButton.getWidth() + 14f * RGame.SCALE_FACTOR, 220f * 2 * RGame.SCALE_FACTOR - boostButton.getHeight() / 2);
		characterButton.setPosition(boostButton.getX() + boostButton.getWidth() + 14f * RGame.SCALE_FACTOR, 220f * 2 * RGame.SCALE_FACTOR - characterButton.getHeight() / 2);
		bankButton.setPosition(characterButton.getX() + characterButton.getWidth() + 14f * RGame.SCALE_FACTOR, 220f * 2 * RGame.SCALE_FACTOR - bankButton.getHeight() / 2);

		// A button at x 250 that is 100 wide gives a centre of 300, which layoutButtons keeps
		// fixed.
		weaponCenterX = weaponButton.getX() + weaponButton.getWidth() * 0.5f;
		boostCenterX = boostButton.getX() + boostButton.getWidth() * 0.5f;
		characterCenterX = characterButton.getX() + characterButton.getWidth() * 0.5f;
		bankCenterX = bankButton.getX() + bankButton.getWidth() * 0.5f;

		cardHomeX = cardView.getX();
		headerHomeY = exitButton.getY();
	}

	@Override
	public void back()
	{
		// A click is ignored while the exit button is still animating, which covers the show and
		// hide sequences.
		if (exitButton.getEntityModifierCount() > 0)
		{
			return;
		}

		SceneManager.showSceneWithCallback(SceneManager.getScene(17).withSceneCode(19), true, null);
	}

	protected void switchTab(int pTab)
	{
		// Currency icons are re-enabled on every switch; only the bank branch disables them again.
		coinIcon.getButton().setEnabled(true);
		cashIcon.getButton().setEnabled(true);
		if (pTab == TAB_WEAPON)
		{
			// The card is hidden only by the bank tab, so leaving the bank slides it back in from
			// the left.
			if (!cardView.isVisible())
			{
				slideInCard();
			}

			// This clears the outgoing view's modifiers, since showTab replaces currentView on the
			// next line.
			currentView.clearEntityModifiers();
			showTab(TAB_WEAPON);
			// Fades the newly current view in, starting from item index 0.
			switchView(null, 0);
			weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon_highlight.png"));
			boostButton.setTextureRegion(TextureUtils.getRegion("b_boost.png"));
			characterButton.setTextureRegion(TextureUtils.getRegion("b_character.png"));
			bankButton.setTextureRegion(TextureUtils.getRegion("b_bank.png"));
			layoutButtons();
			bankButton.setEnabled(true);
			weaponButton.setEnabled(false);
			boostButton.setEnabled(true);
			characterButton.setEnabled(true);
			GameData.getInstance().setFireControl1Shown(true);
			weaponNotification.setVisible(false);
			cardView.setCharForWeaponView(GameData.getInstance().getSelectedChar());
		}
		else if (pTab == TAB_BOOST)
		{
			if (!cardView.isVisible())
			{
				slideInCard();
			}

			currentView.clearEntityModifiers();
			showTab(TAB_BOOST);
			switchView(null, 0);
			weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon.png"));
			boostButton.setTextureRegion(TextureUtils.getRegion("b_boost_highlight.png"));
			characterButton.setTextureRegion(TextureUtils.getRegion("b_character.png"));
			bankButton.setTextureRegion(TextureUtils.getRegion("b_bank.png"));
			layoutButtons();
			bankButton.setEnabled(true);
			weaponButton.setEnabled(true);
			boostButton.setEnabled(false);
			characterButton.setEnabled(true);
			GameData.getInstance().setFireControl2Shown(true);
			boostNotification.setVisible(false);
			cardView.setCharForWeaponView(GameData.getInstance().getSelectedChar());
		}
		else if (pTab == TAB_CHARACTER)
		{
			if (!cardView.isVisible())
			{
				slideInCard();
			}

			currentView.clearEntityModifiers();
			showTab(TAB_CHARACTER);
			switchView(null, 0);
			weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon.png"));
			boostButton.setTextureRegion(TextureUtils.getRegion("b_boost.png"));
			characterButton.setTextureRegion(TextureUtils.getRegion("b_character_highlight.png"));
			bankButton.setTextureRegion(TextureUtils.getRegion("b_bank.png"));
			layoutButtons();
			bankButton.setEnabled(true);
			weaponButton.setEnabled(true);
			boostButton.setEnabled(true);
			characterButton.setEnabled(false);
			GameData.getInstance().setFireControl3Shown(true);
			characterNotification.setVisible(false);
			cardView.setCharForCharacterView(GameData.getInstance().getSelectedChar(), true);
		}
		else if (pTab == TAB_BANK)
		{
			// The card is hidden at once, with no slide, because the bank view covers the full
			// width from x 0.
			cardView.setVisible(false);

			currentView.clearEntityModifiers();
			showTab(TAB_BANK);
			// Once the bank view has faded in, scene 31 is shown as a child scene over this one.
			switchView(new Callback<Void>() {

				@Override
				public void onCallback(Void pData)
				{
					SceneManager.getScene(31).showChildSceneWithCallback(ShopScene.this, true, null);
				}
			}, 0);
			weaponButton.setTextureRegion(TextureUtils.getRegion("b_weapon.png"));
			boostButton.setTextureRegion(TextureUtils.getRegion("b_boost.png"));
			characterButton.setTextureRegion(TextureUtils.getRegion("b_character.png"));
			bankButton.setTextureRegion(TextureUtils.getRegion("b_bank_highlight.png"));
			layoutButtons();
			bankButton.setEnabled(false);
			weaponButton.setEnabled(true);
			boostButton.setEnabled(true);
			characterButton.setEnabled(true);
			coinIcon.getButton().setEnabled(false);
			cashIcon.getButton().setEnabled(false);
		}

		// After every switch the new tab's carousel starts unselected and non-interactive until
		// the card mapping item gets focus.
		CardCarousel<?> activeCarousel = getActiveTabPanel();
		activeCarousel.clearSelection();
		activeCarousel.setInteractive(false);

		ControlBinding horizontalGroup = ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(2).getBinding(0);
		// Tab index n is focused as item n + 1 of group 2's first binding.
		ControllerManager.getInstance().getMapperFor(getSceneId()).focusItem(horizontalGroup.getItem(currentTab + 1));
	}

	/**
	 * Slides the current view off the right edge. pCallback may be null and is called only when
	 * the move finishes.
	 */
	protected void slideOutView(final Callback<Void> pCallback)
	{
		currentView.registerEntityModifier(new MoveXModifier(0.5f, currentView.getX(), RGame.CAMERA_WIDTH, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				if (pCallback != null)
				{
					pCallback.onCallback(null);
				}
			}
		}, EaseQuartIn.getInstance()));
	}

	/**
	 * Each button is re-centred on its recorded centre x and on the header line, and each badge's
	 * x is set relative to the button's scaled width so it overhangs by 0.3 of the badge width.
	 */
	public void layoutButtons()
	{
		weaponButton.setPosition(weaponCenterX - weaponButton.getWidth() * 0.5f, 220f * 2 * RGame.SCALE_FACTOR - weaponButton.getHeight() / 2);
		boostButton.setPosition(boostCenterX - boostButton.getWidth() * 0.5f, 220f * 2 * RGame.SCALE_FACTOR - boostButton.getHeight() / 2);
		characterButton.setPosition(characterCenterX - characterButton.getWidth() * 0.5f, 220f * 2 * RGame.SCALE_FACTOR - characterButton.getHeight() / 2);
		bankButton.setPosition(bankCenterX - bankButton.getWidth() * 0.5f, 220f * 2 * RGame.SCALE_FACTOR - bankButton.getHeight() / 2);
		characterNotification.setX(characterButton.getWidthScaled() - characterNotification.getWidth() * 0.7f);
		boostNotification.setX(boostButton.getWidthScaled() - boostNotification.getWidth() * 0.7f);
		weaponNotification.setX(weaponButton.getWidthScaled() - weaponNotification.getWidth() * 0.7f);
	}

	/**
	 * pIndex is the item index the view fades in at; pCallback runs when the fade-in completes.
	 */
	protected void switchView(final Callback<Void> pCallback, int pIndex)
	{
		currentView.fadeIn(pCallback, pIndex);
	}

	/**
	 * Slides the card off the left edge over 0.5 s, clearing any running move first.
	 */
	protected void slideOutCard()
	{
		cardView.clearEntityModifiers();
		cardView.registerEntityModifier(new MoveXModifier(0.5f, cardView.getX(), -cardView.getWidth(), EaseQuartIn.getInstance()));
	}

	@Override
	public InputMapper getMapper()
	{
		// Extends the mapper built by the base scene instead of creating a new one.
		InputMapper mapper = super.getMapper();

		// Previous page and left both step the selection back by one, and next page and right step
		// it forward. Each acts only while the active carousel is interactive, which is while
		// baseCardItem has focus.
		mapper.addCallback(InputKeys.previousPage(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pData)
			{
				CardCarousel<?> managedList = getActiveTabPanel();

				if (managedList.isInteractive())
				{
					managedList.moveSelection(-1, true);
				}
			}
		});
		mapper.addCallback(InputKeys.nextPage(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pData)
			{
				CardCarousel<?> managedList = getActiveTabPanel();

				if (managedList.isInteractive())
				{
					managedList.moveSelection(1, true);
				}
			}
		});
		mapper.addCallback(InputKeys.left(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pData)
			{
				CardCarousel<?> managedList = getActiveTabPanel();

				if (managedList.isInteractive())
				{
					managedList.moveSelection(-1, true);
				}
			}
		});
		mapper.addCallback(InputKeys.right(), new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pData)
			{
				CardCarousel<?> managedList = getActiveTabPanel();

				if (managedList.isInteractive())
				{
					managedList.moveSelection(1, true);
				}
			}
		});
		// Confirm passes its Boolean to the selected card's applyToSelected; nothing happens with
		// no selection or when the carousel is not interactive.
		mapper.addCallbackWithFlag(InputKeys.confirm(), true, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean pData)
			{
				CardCarousel<?> managedList = getActiveTabPanel();

				if (managedList.isInteractive())
				{
					CardSelectorSprite selectedItem = managedList.selectedItem();
					if (selectedItem != null)
					{
						selectedItem.applyToSelected(pData);
					}
				}

			}
		});

		// Created for a null entity, so this item is not tied to a sprite; its behaviour comes
		// entirely from the focus listener.
		MappingItem baseCardItem = MappingItem.createFor(null);
		baseCardItem.setCallback(new MappingItem.FocusListener() {
			@Override
			public void onFocus()
			{
				CardCarousel<?> managedList = getActiveTabPanel();
				// Selection starts at the batch size only on the bank tab in bulk mode, and at 0
				// otherwise.
				managedList.setSelection(currentTab == TAB_BANK && ((BankView) views[TAB_BANK]).isBulkMode() ? ((BankView) views[TAB_BANK]).getBatchSize() : 0);
				managedList.setInteractive(true);
			}

			@Override
			public boolean onInput(boolean pPressed, int pActionCode)
			{
				boolean isConfirmButton = pActionCode == ControlAction.SELECT;
				boolean consumedByCard = false;
				CardCarousel<?> managedList = getActiveTabPanel();
				// Only a release with the first item selected counts as a repeat event.
				boolean isRepeatEvent = managedList.getSelectedIndex() == 0 && !pPressed;
				if (!isConfirmButton && managedList.isInteractive())
				{
					consumedByCard = managedList.selectedItem() != null && managedList.selectedItem().stepSelection(pPressed);
				}
				// Returns false only when the input is not confirm, or is a repeat event, and the
				// card did not consume it; e.g. a confirm press with item 3 selected returns true,
				// and a confirm release at index 0 returns false.
				return (!isConfirmButton || isRepeatEvent) && !consumedByCard ? false : true;
			}

			@Override
			public void onBlur()
			{
				CardCarousel<?> managedList = getActiveTabPanel();
				managedList.clearSelection();
				managedList.setInteractive(false);
			}

			@Override
			public boolean canBlur()
			{
				// Returns false, as do both tab-button listeners below.
				return false;
			}
		});

		// The watch button, the claim button and the card item are appended in that order to group
		// 1's first binding.
		mapper.getGroup(1).getBinding(0).add(MappingItem.createFor(((BankView) views[TAB_BANK]).getCard().getWatchButton())).add(MappingItem.createFor(((BankView) views[TAB_BANK]).getCard().getClaimButton())).add(baseCardItem);

		// Focusing the weapon, boost or character button makes items 0 and 1 of group 1's first
		// binding unselectable, and settledInputListener, used by the bank button, makes them
		// selectable again.
		MappingItem.FocusListener activeInputListener = new MappingItem.FocusListener() {
			@Override
			public void onFocus()
			{
				ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(1).getBinding(0).getItem(0).setSelectable(false);
				ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(1).getBinding(0).getItem(1).setSelectable(false);
			}

			@Override
			public boolean onInput(boolean pPressed, int pActionCode)
			{
				return false;
			}

			@Override
			public void onBlur()
			{
			}

			@Override
			public boolean canBlur()
			{
				return false;
			}
		};
		MappingItem.FocusListener settledInputListener = new MappingItem.FocusListener() {
			@Override
			public void onFocus()
			{
				ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(1).getBinding(0).getItem(0).setSelectable(true);
				ControllerManager.getInstance().getMapperFor(getSceneId()).getGroup(1).getBinding(0).getItem(1).setSelectable(true);
			}

			@Override
			public boolean onInput(boolean pPressed, int pActionCode)
			{
				return false;
			}

			@Override
			public void onBlur()
			{
			}

			@Override
			public boolean canBlur()
			{
				return false;
			}
		};

		// The tab buttons are added in tab-constant order, which the currentTab + 1 focus index in
		// switchTab depends on.
		mapper.getGroup(2).getBinding(0)//
				.add(MappingItem.createWithFlag(weaponButton, true).setCallback(activeInputListener))//
				.add(MappingItem.createWithFlag(boostButton, true).setCallback(activeInputListener))//
				.add(MappingItem.createWithFlag(characterButton, true).setCallback(activeInputListener))//
				.add(MappingItem.createWithFlag(bankButton, true).setCallback(settledInputListener));
		mapper.setInitialTarget(weaponButton);
		return mapper;
	}

	/**
	 * Returns early without changes when the tab is already shown. Otherwise the chosen view is
	 * made visible, moved to topY and shown, and all others are hidden and moved to CAMERA_HEIGHT.
	 * An index outside 0 to 3 hides every view yet still updates currentTab, leaving currentView
	 * unchanged.
	 */
	public BaseScene showTab(int pTabIndex)
	{
		if (pTabIndex == currentTab)
		{
			return this;
		}

		for (int i = 0; i < 4; i++)
		{
			if (pTabIndex == i)
			{
				views[i].setVisible(true);
				views[i].setY(topY);
				views[i].show();
				currentView = views[i];
			}
			else
			{
				views[i].setVisible(false);
				views[i].setY(RGame.CAMERA_HEIGHT);
			}
		}

		currentTab = pTabIndex;

		return this;
	}

	/**
	 * Mode 0 turns a gun id into its index in the boosts list, and any other mode turns an item id
	 * into its index in the item bag. Call it before the scene is shown, since beginShow and
	 * onShowAnimated read these values and onHideAnimated resets them.
	 */
	public ShopScene setPendingSelection(int pMode, int pIndex)
	{
		pendingMode = pMode;

		if (pMode == 0)
		{
			pendingIndex = GameData.getInstance().getBoosts().indexOfGunId(pIndex);
		}
		else
		{
			pendingIndex = GameData.getInstance().getItemBag().indexOfItem(pIndex);
		}

		return this;
	}

	/**
	 * The card is made visible and jumped off the left edge before easing to cardHomeX, so it
	 * always slides in the full distance however far a previous move had got.
	 */
	protected void slideInCard()
	{
		cardView.setVisible(true);
		cardView.clearEntityModifiers();
		cardView.setX(-cardView.getWidth());
		cardView.registerEntityModifier(new MoveXModifier(0.5f, cardView.getX(), cardHomeX, EaseQuartOut.getInstance()));
	}
}

/*
 * Lists the guns not blocked by one category as upgrade cards in a single-row carousel and marks
 * the card whose gun already occupies a slot. setCategory stores the category and passes it to
 * every existing card as a slot index. beginShow recycles all pooled hand sprites and fetches the
 * matching guns. It then resizes and binds the cards and records the equipped card in
 * selectedIndex, which onShowAnimated uses to start the carousel. Tapping a card toggles its equip
 * state, and onResult clears every card's selection.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.SoundPlayer;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.card.WeaponUpgradeCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.WeaponBag;
import com.zensarel.game.zombieage2.data.gun.Gun;
import com.zensarel.game.zombieage2.pool.HandSpritePool;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class WeaponSelectScene extends HomeScene implements ResultCallback2 {

	private UncoloredSprite titleSprite;

	/**
	 * Resting Y of the exit button, computed in buildExtras as the camera height minus 64 scaled
	 * units.
	 */
	private float backY;

	private CardCarousel<WeaponUpgradeCard> cards;

	/**
	 * Set through setCategory and used by beginShow as the filter for getGunsNotBlockedBy.
	 */
	private int category;

	/**
	 * Card index the carousel cycles in from; defaults to 0 when no gun has a slot.
	 */
	private int selectedIndex;

	/**
	 * Null until the first beginShow, which sends bindItem to the bag's full gun list.
	 */
	private Array<Gun> shownGuns;

	public WeaponSelectScene() {
		super(21);
	}

	@Override
	public void onClicked(SelectableSprite v) {

		// The exit button has modifiers only during a slide, so clicks in that window are dropped.
		if (exitButton.getEntityModifierCount() > 0) {
			return;
		}
		if (v == exitButton) {
			back();
		} else if (v == luckyButton) {
			onHideAnimated(new Callback<Void>() {
				@Override
				public void onCallback(Void pCallbackValue) {
					SceneManager.showSceneWithCallback(((SlotMachineScene) SceneManager.getScene(18)).withSceneCode(20), false, null);
				}
			});
		} else if (v == coinIcon.getButton() || v == cashIcon.getButton()) {
			// Cash opens the detail scene with favorite true, coin with false.
			final boolean favorite = v == cashIcon.getButton();
			onHideAnimated(new Callback<Void>() {

				@Override
				public void onCallback(Void o) {
					final CardDetailScene cardDetailScene = (CardDetailScene) SceneManager.findSceneByClass(CardDetailScene.class).withSceneCode(20);
					cardDetailScene.setFavorite(favorite);
					SceneManager.showSceneWithCallback(cardDetailScene, true, null);
				}
			});
		}
	}

	@Override
	public void onShowAnimated(Callback<Void> pCallback) {
		exitButton.clearEntityModifiers();
		exitButton.setY(RGame.CAMERA_HEIGHT);
		// The button starts at the bottom edge and eases up to backY in 0.5 s.
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton.getY(), backY, EaseQuartOut.getInstance()));

		titleSprite.setY(-titleSprite.getHeight());
		titleSprite.clearEntityModifiers();
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite.getY(), RGame.SCALE_FACTOR * 10, EaseQuartOut.getInstance()));

		// Nothing waits on the cycle-in; setSelection then focuses the card the cycle started
		// from.
		cards.cycleItemsFrom(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
			}
		}, selectedIndex);
		cards.setSelection(selectedIndex);
	}

	@Override
	public void onHideAnimated(Callback<Void> pCallback) {
		exitButton.clearEntityModifiers();
		// Only the carousel receives pCallback, so the caller resumes when the cards finish
		// cycling out.
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance()));

		titleSprite.clearEntityModifiers();
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite.getY(), -titleSprite.getHeight(), EaseQuartIn.getInstance()));

		cards.cycleItemsBack(pCallback);
	}

	@Override
	public void beginShow(boolean callback, Callback<Void> pCallback) {

		// All hand sprites go back to the pool before any card below is rebound.
		HandSpritePool.getInstance().recycleAll();

		final WeaponBag bag = GameData.getInstance().getBoosts();

		Array<Gun> guns = bag.getGunsNotBlockedBy(category);
		// Kept so that bindItem rebinds from this filtered list.
		shownGuns = guns;

		// The count is set before the loop so that every index up to guns.size has a card.
		cards.getAdapter().setCount(guns.size);

		int size = cards.getAdapter().getCount();
		selectedIndex = 0;
		for (int i = 0; i < size; i++) {
			cards.getAdapter().getItem(i).bindData(guns.get(i));
			// findSlotOfGun returns -1 for a gun in no slot; when several guns have slots, the
			// last index wins (slotted guns at 0 and 2 give 2).
			final int slot = bag.findSlotOfGun(guns.get(i).getGunId());
			if (slot == -1) {
				cards.getAdapter().getItem(i).applySelection(false, false);
			} else {
				cards.getAdapter().getItem(i).applySelection(true, false);
				selectedIndex = i;
			}
		}

		// The parent always receives true, whatever flag was passed in.
		super.beginShow(true, pCallback);
	}

	@Override
	protected void buildExtras() {

		cashIcon.setVisible(false);
		coinIcon.setVisible(false);
		freeButton.setVisible(false);
		luckyButton.setVisible(false);
		expBar.setVisible(false);
		slotIcon.setVisible(false);
		freeIcon.setVisible(false);

		titleSprite = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10, TextureUtils.getRegion("h_select_a_weapon.png"), RGame.vbo);
		titleSprite.setX(RGame.CAMERA_WIDTH * 0.5f - titleSprite.getWidth() * 0.5f);
		attachChild(titleSprite);

		CardAdapter<WeaponUpgradeCard> adapter = new CardAdapter<WeaponUpgradeCard>() {

			@Override
			protected WeaponUpgradeCard createItem() {
				final WeaponUpgradeCard item = new WeaponUpgradeCard(TextureUtils.getRegion("select_weapon_boost_frame1.png"), true);
				item.setListener(WeaponSelectScene.this);
				return item;
			}

			@Override
			protected void bindItem(WeaponUpgradeCard pCard, int pIndex) {
				// Before the first beginShow, cards bind from the bag by position.
				pCard.bindData(shownGuns != null ? shownGuns.get(pIndex) : GameData.getInstance().getBoosts().getGunAt(pIndex));
			}
		};
		// The starting count equals all guns, so the touch-area loop below covers one card per
		// gun.
		adapter.setCount(GameData.getInstance().getBoosts().getAllGuns().size);

		cards = new CardCarousel<WeaponUpgradeCard>(RGame.SCALE_FACTOR * 725, RGame.SCALE_FACTOR * 330, RGame.vbo) {

			@Override
			protected void onItemClicked(float pTouchX, float pTouchY, int index, WeaponUpgradeCard c) {
				// The touch point is passed on so the card can decide what was hit before the
				// sound plays.
				c.toggleEquip(pTouchX, pTouchY);
				SoundPlayer.play(0);
			}

			@Override
			public void initLayout() {
				mLeftPadding = 0;
				mTopPadding = 0;
				mHorizontalSpacing = RGame.SCALE_FACTOR * 5.5f;
				mRows = 1;
				mScrollMode = 0;
			}
		};
		cards.setAdapter(adapter);
		attachChild(cards);

		// About half the carousel size (362.5 by 165 scaled units) is subtracted to centre it.
		cards.setPosition(RGame.CAMERA_WIDTH * 0.5f - RGame.SCALE_FACTOR * 362, RGame.CAMERA_HEIGHT * 0.5f - RGame.SCALE_FACTOR * 164.5f);
		cards.initGestures(RGame.getContext());
		cards.registerTouchArea(this);

		int size = cards.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			// Covers only the cards that exist at build time.
			cards.getAdapter().getItem(i).registerExtraTouchAreas(this);
		}

		backY = RGame.CAMERA_HEIGHT - RGame.SCALE_FACTOR * 64;

		exitButton.setTextureRegion(TextureUtils.getRegion("b_back.png"));
		// Right-aligned with the carousel's right edge.
		exitButton.setPosition(cards.getX() + RGame.SCALE_FACTOR * 725 - exitButton.getWidth(), backY);
	}

	@Override
	public void back() {
		if (exitButton.getEntityModifierCount() > 0) {
			return;
		}
		// Scene 20 is the same code passed through withSceneCode to the slot machine and detail
		// scenes.
		SceneManager.showSceneByIdWithCallback(20, true, null);
	}

	public WeaponSelectScene setCategory(int category) {

		this.category = category;

		final int size = cards.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			// Every existing card gets the category as its slot index; the method returns this for
			// chaining.
			cards.getAdapter().getItem(i).setSlotIndex(category);
		}
		return this;
	}

	@Override
	public InputMapper getMapper() {

		final InputMapper mapper = super.getMapper();
		// The mapper is cleared, so only the carousel and the back group are bound afterwards.
		mapper.clear();

		mapper.bindCard(cards);

		MappingItem backItem = MappingItem.createFor(exitButton);
		MappingGroup backGroup = MappingGroup.create().setAction(ControlAction.BACK).add(ControlBinding.create().add(backItem));

		mapper.addGroup(backGroup);

		// Group 0 is selected as the starting group.
		mapper.setGroup(mapper.getGroup(0));

		return mapper;
	}

	@Override
	public void onResult(Object result) {
		// Clears the selection on every card, whatever result is passed in.
		final int size = cards.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			cards.getAdapter().getItem(i).applySelection(false, false);
		}
	}
}

/*
 * Lists the boost items of one category as cards in a single-row carousel and marks the card whose
 * item already occupies a bag slot. setCategory stores the category and passes it to every
 * existing card. beginShow then fetches the available items for that category, resizes the
 * adapter, binds each card and records the equipped card's index in selectedIndex. onShowAnimated
 * starts the carousel from that index. Cards report back through onResult, which clears every
 * selected mark.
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
import com.zensarel.game.zombieage2.card.card.WeaponCard;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.data.ItemBag;
import com.zensarel.game.zombieage2.data.item.BoostItem;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.ResultCallback2;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class ItemSelectScene extends HomeScene implements ResultCallback2 {

	private UncoloredSprite titleSprite;

	/**
	 * Resting Y of the exit button, set once in buildExtras to the camera height minus 64 scaled
	 * units; the show animation eases the button up to this value.
	 */
	private float backY;

	private CardCarousel<WeaponCard> cards;

	/**
	 * Set only through setCategory and read by beginShow to filter the bag's items.
	 */
	private int category;

	/**
	 * Index of the card to start the carousel from; stays 0 when no shown item has a slot.
	 */
	private int selectedIndex;

	/**
	 * Null until the first beginShow, which makes bindItem fall back to the bag's own order.
	 */
	private Array<BoostItem> shownItems;

	public ItemSelectScene() {
		super(22);
	}

	@Override
	public void onClicked(SelectableSprite v) {
		// Modifiers run on the exit button only while the scene slides in or out, so every click
		// during a transition is dropped.
		if (exitButton.getEntityModifierCount() > 0) {
			return;
		}
		if (v == exitButton) {
			back();
		} else if (v == luckyButton) {
			// The callback reaches cycleItemsBack, so the slot machine opens only after the cards
			// have cycled out.
			onHideAnimated(new Callback<Void>() {
				@Override
				public void onCallback(Void pCallbackValue) {
					SceneManager.showSceneWithCallback(((SlotMachineScene) SceneManager.getScene(18)).withSceneCode(20), false, null);
				}
			});
		} else if (v == coinIcon.getButton() || v == cashIcon.getButton()) {
			// The cash button opens the detail scene with favorite true, the coin button with
			// false.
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
		// The title starts fully above the screen at -height and eases down to 10 scaled units in
		// 0.5 s.
		titleSprite.setY(-titleSprite.getHeight());
		titleSprite.clearEntityModifiers();
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite.getY(), RGame.SCALE_FACTOR * 10, EaseQuartOut.getInstance()));

		exitButton.clearEntityModifiers();
		exitButton.setY(RGame.CAMERA_HEIGHT);
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton.getY(), backY, EaseQuartOut.getInstance()));

		// The empty callback means nothing waits on the cycle-in; setSelection then focuses the
		// card the cycle started from.
		cards.cycleItemsFrom(new Callback<Void>() {

			@Override
			public void onCallback(Void pCallbackValue) {
			}
		}, selectedIndex);
		cards.setSelection(selectedIndex);
	}

	@Override
	public void onHideAnimated(Callback<Void> pCallback) {
		// Mirrors the show animation with ease-in, but only the carousel receives pCallback, so
		// the caller resumes when the cards finish.
		exitButton.clearEntityModifiers();
		exitButton.registerEntityModifier(new MoveYModifier(0.5f, exitButton.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance()));

		titleSprite.clearEntityModifiers();
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite.getY(), -titleSprite.getHeight(), EaseQuartIn.getInstance()));

		cards.cycleItemsBack(pCallback);
	}

	@Override
	public void beginShow(boolean callback, Callback<Void> pCallback) {
		final ItemBag bag = GameData.getInstance().getItemBag();

		Array<BoostItem> items = bag.getAvailableItems(category);
		// Kept so that bindItem rebinds cards from this same filtered list.
		shownItems = items;

		// The count is set before the loop so that getItem(i) exists for every item.
		cards.getAdapter().setCount(items.size);

		int size = cards.getAdapter().getCount();
		// When several items have slots, the last one wins: with slotted items at indices 1 and 3,
		// selectedIndex ends as 3.
		selectedIndex = 0;
		for (int i = 0; i < size; i++) {
			cards.getAdapter().getItem(i).bindData(items.get(i));

			final int slot = bag.findSlot(items.get(i).getId());
			// findSlot returns -1 for an item in no slot.
			if (slot == -1) {
				cards.getAdapter().getItem(i).setSelectedState(false, false);
			} else {
				cards.getAdapter().getItem(i).setSelectedState(true, false);
				selectedIndex = i;
			}
		}

		// The incoming flag is not forwarded; the parent always receives true.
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

		// The title is centred horizontally: x is half the camera width minus half the sprite
		// width.
		titleSprite = new UncoloredSprite(0, RGame.SCALE_FACTOR * 10, TextureUtils.getRegion("h_select_a_item.png"), RGame.vbo);
		titleSprite.setX(RGame.CAMERA_WIDTH * 0.5f - titleSprite.getWidth() * 0.5f);
		attachChild(titleSprite);

		CardAdapter<WeaponCard> adapter = new CardAdapter<WeaponCard>() {

			@Override
			protected WeaponCard createItem() {
				final WeaponCard item = new WeaponCard(TextureUtils.getRegion("select_weapon_boost_frame1.png"));
				item.setListener(ItemSelectScene.this);
				return item;
			}

			@Override
			protected void bindItem(WeaponCard pCard, int pIndex) {
				// Before the first beginShow there is no filtered list, so cards bind straight
				// from the bag by index.
				pCard.bindData(shownItems != null ? shownItems.get(pIndex) : GameData.getInstance().getItemBag().getItemAt(pIndex));
			}
		};
		// The starting count is the full bag size, so the touch-area loop below covers one card
		// per bag item.
		adapter.setCount(GameData.getInstance().getItemBag().getItems().size());

		cards = new CardCarousel<WeaponCard>(RGame.SCALE_FACTOR * 725, RGame.SCALE_FACTOR * 330, RGame.vbo) {

			@Override
			protected void onItemClicked(float pTouchX, float pTouchY, int index, WeaponCard c) {
				c.onTouched(pTouchX, pTouchY);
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

		// The offsets are about half the carousel size (725 / 2 = 362.5, 330 / 2 = 165), which
		// centres it on the camera.
		cards.setPosition(RGame.CAMERA_WIDTH * 0.5f - RGame.SCALE_FACTOR * 362, RGame.CAMERA_HEIGHT * 0.5f - RGame.SCALE_FACTOR * 164.5f);
		cards.initGestures(RGame.getContext());
		cards.registerTouchArea(this);

		int size = cards.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			// Covers only the cards counted at build time.
			cards.getAdapter().getItem(i).registerFrameTouchAreas(this);
		}

		backY = RGame.CAMERA_HEIGHT - RGame.SCALE_FACTOR * 64;

		exitButton.setTextureRegion(TextureUtils.getRegion("b_back.png"));
		// The exit button's right edge lines up with the carousel's right edge (x + 725 scaled
		// units).
		exitButton.setPosition(cards.getX() + RGame.SCALE_FACTOR * 725 - exitButton.getWidth(), backY);
	}

	@Override
	public void back() {
		if (exitButton.getEntityModifierCount() > 0) {
			return;
		}
		// Scene 20 is the same code that the slot machine and detail scenes receive through
		// withSceneCode.
		SceneManager.showSceneByIdWithCallback(20, true, null);
	}

	public ItemSelectScene setCategory(int category) {

		this.category = category;

		// The method returns this so a caller can chain it before showing the scene.
		final int size = cards.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			cards.getAdapter().getItem(i).setSlot(category);
		}
		return this;
	}

	@Override
	public InputMapper getMapper() {

		final InputMapper mapper = super.getMapper();
		// The inherited mapper is cleared, so only the carousel and the back group remain bound.
		mapper.clear();

		mapper.bindCard(cards);

		MappingItem backItem = MappingItem.createFor(exitButton);
		// The BACK action is bound to the exit button alone.
		MappingGroup backGroup = MappingGroup.create().setAction(ControlAction.BACK).add(ControlBinding.create().add(backItem));

		mapper.addGroup(backGroup);

		mapper.setGroup(mapper.getGroup(0));

		return mapper;
	}

	@Override
	public void onResult(Object result) {
		// Clears the selected state on every card, whatever result is passed in.
		final int size = cards.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			cards.getAdapter().getItem(i).setSelectedState(false, false);
		}
	}
}

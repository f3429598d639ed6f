/*
 * Builds a scene with a one-row card carousel of free rewards: video ads, install-to-earn apps,
 * like and rate links, and a gift code. The constructor fills an Achievement list, keeps only part
 * of it in TV mode, binds the cards to a CardAdapter shown by a CardCarousel, registers touch
 * areas and lays out the back button and controller mapping. beginShow refreshes every card, shows
 * a no-network child scene when offline and fetches an ad for the bonus card. The static
 * pendingLink links downloadCallback to refreshCards: a tapped app that is not yet installed is
 * remembered so its cards can be told once it is. The show and hide animations slide the title and
 * back button off and onto the screen while the carousel cycles its cards.
 */
package com.zensarel.game.zombieage2.scene;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.fw.activity.RGame;
import com.zensarel.game.fw.scene.BaseScene;
import com.zensarel.game.fw.ui.SelectableSprite;
import com.zensarel.game.fw.utils.GameUtils;
import com.zensarel.game.fw.utils.SceneManager;
import com.zensarel.game.fw.utils.TextureUtils;
import com.zensarel.game.zombieage2.card.card.FreeStuffCard;
import com.zensarel.game.zombieage2.card.card.VideoAdCard;
import com.zensarel.game.zombieage2.data.Achievement;
import com.zensarel.game.zombieage2.data.GameData;
import com.zensarel.game.zombieage2.utils.AnalyticsEvents;
import com.zensarel.game.zombieage2.utils.CardAdapter;
import com.zensarel.game.zombieage2.utils.CardCarousel;
import com.zensarel.game.zombieage2.utils.UiModeUtils;
import com.zensarel.game.controller.mapping.ControlAction;
import com.zensarel.game.controller.mapping.ControlBinding;
import com.zensarel.game.controller.mapping.ControllerManager;
import com.zensarel.game.controller.mapping.InputMapper;
import com.zensarel.game.controller.mapping.MapperHolder;
import com.zensarel.game.controller.mapping.MappingGroup;
import com.zensarel.game.controller.mapping.MappingItem;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.util.call.Callback;
import org.andengine.util.modifier.ease.EaseQuartIn;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class FreeStuffScene extends BaseScene implements BackKeyHandler,
		MapperHolder {

	private SelectableSprite backButton;
	private UncoloredSprite titleSprite;
	private float backButtonY;

	private CardAdapter<FreeStuffCard> cardList;
	private CardCarousel<FreeStuffCard> cardScroller;
	private VideoAdCard bonusCard;

	/**
	 * Static, so it survives across instances of this scene; set only by downloadCallback and read
	 * by refreshCards.
	 */
	private static String pendingLink;

	public FreeStuffScene() {
		super(39);

		attachChild(new UncoloredSprite(0, 0, RGame.CAMERA_WIDTH,
				RGame.CAMERA_HEIGHT, TextureUtils.loadRegion(RGame.getContext(),
						"game/bg_home.png", true), RGame.vbo));

		// Used by the gift-code card; it ignores the achievement passed in and switches scene by
		// id.
		final Callback<Achievement> revengeStore = new Callback<Achievement>() {

			@Override
			public void onCallback(Achievement param) {
				SceneManager.showSceneById(40);
			}
		};

		final Callback<Achievement> videoAcievcallback = new Callback<Achievement>() {

			@Override
			public void onCallback(Achievement param) {
				AnalyticsEvents.notifyTapjoyButtonClicked(RGame.getContext());
			}
		};

		// grants the reward once the promoted app is installed, otherwise remembers it for a later check
		final Callback<Achievement> downloadCallback = new Callback<Achievement>() {

			@Override
			public void onCallback(Achievement param) {
				// Cleared on every call so an older package never lingers; it is set again only
				// when the app is not detected as installed.
				pendingLink = null;

				if (param != null
						&& GameUtils.isAppInstalled(param.imagePrefix,
								RGame.getContext())) {
					// A reward is granted only while isUnlocked() is false: visible chooses coins
					// over cash, level is the amount, and increment() is then called on the
					// achievement.
					if (!param.isUnlocked()) {
						if (param.visible) {
							GameData.getInstance().addCoins(param.level);
						} else {
							GameData.getInstance().addCash(param.level);
						}

						param.increment();
					}
				} else if (param != null) {
					pendingLink = param.imagePrefix;
				}
			}
		};

		Array<Achievement> a = new Array<Achievement>();
		a.add(new Achievement("Video Ads", "i_video.png", "Watch videos to receive", null, "", 0, true, -1, "b_watch.png", "b_watch1.png", null));
		a.add(new Achievement("Zombie Defense", "i_zombie_defense.png", "Install and play to get", "com.zensarel.game.zdef", null, 5, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Battle Hunger", "i_bh.png", "Install and play to get", "com.zensarel.game.battle", "&referrer=utm_source%3Dzombie2%26utm_content%3Dcross_promo", 5, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("ZA Premium", "i_za3p.png", "Install and play to get", "com.zensarel.game.za3p", null, 5, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Idle Kingdom", "i_myKingdom.png", "Install and play to get", "com.zensarel.game.kingdom", null, 5, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Zombie Age", "i_za3.png", "Install and play to get", "com.zensarel.game.zombie3", null, 5, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Panda Run", "i_pandarun.png", "Install and play to get", "com.zensarel.game.pandarun", null, 2, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Ninja", "i_ninja_revenge.png", "Install and play to get", "com.zensarel.game.ninja", null, 2, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Pirates", "i_myth_of_pirates.png", "Install and play to get", "com.zensarel.game.gmop", null, 2, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Panda Jump", "i_panda_jump.png", "Install and play to get", "com.zensarel.game.jump2", null, 2, false, 2, "b_install1.png", "b_install2.png", downloadCallback));
		a.add(new Achievement("Zombie Age", "z1_head1.png", "Like the game to receive", null, RGame.getContext()
				.getFacebookLink("FACEBOOK_PAGE_ID"), 500, true, -1, "b_like1.png", "b_like2.png", null));
		a.add(new Achievement("Acme Games", "i_zensarel.png", "Like us to recieve", null,
				RGame.getContext().getFacebookLink(app.config.GameConfig.facebookAppId), 500, true, 0, "b_like1.png", "b_like2.png", null));
		a.add(new Achievement("Rate Us", "i_rate_us.png", "Rate us to improve the game", null, RGame.getContext().getMarketLink(), 0, true, 1,
				"b_rate1.png", "b_rate2.png", null));
		a.add(new Achievement("Gift Code", "giftbox.png", "Enter code to get free cash or coin", null, "", 0, true, -1, "b_get_it1.png", "b_obtained.png",
				revengeStore));

		// In TV mode the bonus video card is never created, and bonusCard stays null.
		final boolean showBonus = !UiModeUtils.isTvMode();
		final Achievement[] cardData;
		if (showBonus) {
			cardData = new Achievement[a.size];
			for (int i = 0; i < cardData.length; i++) {
				cardData[i] = a.get(i);
			}
		} else {
			// Indices 7 to 10 pick Ninja, Pirates, Panda Jump and the first like card, so
			// reordering the list above changes what TV mode shows.
			cardData = new Achievement[] { a.get(7), a.get(8), a.get(9), a.get(10) };
		}

		titleSprite = new UncoloredSprite(0, 10 * RGame.SCALE_FACTOR, TextureUtils.getRegion("h_freestuff.png"), RGame.vbo);
		titleSprite.setX(RGame.CAMERA_WIDTH * 0.5f - titleSprite.getWidth() * 0.5f);
		attachChild(titleSprite);

		// Each position binds the cardData entry at the same index, and each slot gets a new
		// FreeStuffCard.
		cardList = new CardAdapter<FreeStuffCard>() {
			@Override
			protected void bindItem(FreeStuffCard card, int position) {
				card.bindData(cardData[position]);
			}

			@Override
			protected FreeStuffCard createItem() {
				return new FreeStuffCard();
			}

		};

		if (showBonus) {
			bonusCard = new VideoAdCard();
			cardList.addItem(bonusCard);
		}

		// The count comes from cardData, so it is 4 in TV mode and the full list size otherwise.
		cardList.setCount(cardData.length);

		// A width of 725*scale is centred horizontally, and the y offset of 164.5*scale is half
		// the 330*scale height, which centres the carousel vertically.
		float w = RGame.SCALE_FACTOR * 725;
		cardScroller = new CardCarousel<FreeStuffCard>(w, 330 * RGame.SCALE_FACTOR,
				RGame.vbo) {

			@Override
			protected void onItemClicked(float pX, float pY, int location,
					FreeStuffCard card) {
			}

			@Override
			public void initLayout() {
				// One row with no padding and 5.5*scale between cards.
				mLeftPadding = mTopPadding = 0;
				mHorizontalSpacing = 5.5f*RGame.SCALE_FACTOR;
				mRows = 1;
				mScrollMode = 0;
			}
		};
		cardScroller.setAdapter(cardList);
		attachChild(cardScroller);
		cardScroller.setPosition(RGame.CAMERA_WIDTH * 0.5f - w / 2f, RGame.CAMERA_HEIGHT * 0.5f - 164.5f * RGame.SCALE_FACTOR);

		cardScroller.initGestures(RGame.getContext());
		cardScroller.registerTouchArea(this);
		// register card touch area
		int size = cardScroller.getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			cardScroller.getAdapter().getItem(i).registerExtraTouchAreas(this);
		}

		backButton = new SelectableSprite(0, 0, TextureUtils.getRegion("b_back.png"), RGame.vbo);
		attachChild(backButton);
		registerTouchArea(backButton);
		backButton.setListener(new SelectableSprite.Listener() {
					@Override
					public void onClicked(SelectableSprite button) {
						back();
					}
				});

		// The button's right edge lands at centre + 362*scale, close to the carousel's right edge
		// at centre + 362.5*scale, and 64*scale above the bottom.
		backButtonY = RGame.CAMERA_HEIGHT - RGame.SCALE_FACTOR * 64;
		backButton.setPosition(RGame.CAMERA_WIDTH * 0.5f + RGame.SCALE_FACTOR * 362 - backButton.getWidth(), backButtonY);
		// Called for its side effect of registering the mapper with ControllerManager; the
		// returned mapper is discarded.
		getMapper();
	}

	@Override
	public void onHideAnimated(Callback<Void> callback) {
		backButton.clearEntityModifiers();
		// The title and back button slide out over 0.5 s, but the callback goes only to
		// cycleItemsBack, so completion follows the cards.
		backButton.registerEntityModifier(new MoveYModifier(0.5f, backButton
				.getY(), RGame.CAMERA_HEIGHT, EaseQuartIn.getInstance()));

		titleSprite.clearEntityModifiers();
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite
				.getY(), -titleSprite.getHeight(), EaseQuartIn.getInstance()));

		cardScroller.cycleItemsBack(callback);
	}

	@Override
	public void onShowAnimated(Callback<Void> callback) {
		// The title starts just above the screen and eases to 10*scale; the back button rises from
		// the bottom edge to backButtonY.
		titleSprite.setY(-titleSprite.getHeight());
		titleSprite.clearEntityModifiers();
		titleSprite.registerEntityModifier(new MoveYModifier(0.5f, titleSprite.getY(),
				RGame.SCALE_FACTOR * 10, EaseQuartOut.getInstance()));

		backButton.clearEntityModifiers();
		backButton.setY(RGame.CAMERA_HEIGHT);
		backButton.registerEntityModifier(new MoveYModifier(0.5f, backButton.getY(),
				backButtonY, EaseQuartOut.getInstance()));

		// The cards cycle in from index 0 with no completion callback.
		cardScroller.cycleItemsFrom(null, 0);
	}

	@Override
	public void beginShow(boolean pauseScene2Scene,
			Callback<Void> callbackAfterShow) {
		// Every card refreshes on each show so that state changed elsewhere appears.
		int size = cardList.getCount();
		FreeStuffCard card;
		for (int i = 0; i < size; i++) {
			card = cardList.getItem(i);
			card.refresh();
		}

		// No network
		if (!GameUtils.isNetworkAvailable(RGame.getContext())) {
			NoNetworkScene scene = SceneManager
					.findSceneByClass(NoNetworkScene.class);
			scene.setWaiting(false);
			// Once the no-network scene reports a result, this scene is re-shown by its own code.
			scene.setResultCallback(new Callback<Integer>() {

				@Override
				public void onCallback(Integer param) {
					SceneManager.showSceneByIdWithCallback(getSceneCode(),
							true, null);
				}
			});

			// Attaches the no-network scene only if it is not already the current child, so it is
			// never stacked twice.
			if (hasChildScene()) {
				if (getChildScene() != scene) {
					scene.attachAsChild(this, true, true, null);
				}
			} else {
				scene.attachAsChild(this, true, true, null);
			}
		}
		
		// check bonus card 
		if(bonusCard != null){
			bonusCard.fetchAd();
		}

		// The caller's pauseScene2Scene is ignored and true is always passed.
		super.beginShow(true, callbackAfterShow);
	}

	@Override
	public void back() {
		// Back is ignored while the button is still sliding, which also blocks it during the show
		// and hide animations.
		if (backButton.getEntityModifierCount() > 0) {
			return;
		}
		SceneManager.showSceneByIdWithCallback(getSceneCode(),
				true, null);
	}

	public void refreshCards() {
		// Nothing happens unless a package was remembered and is now installed; every card then
		// receives it through onCodeRedeemed.
		if (pendingLink == null || !GameUtils.isAppInstalled(pendingLink, RGame.getContext())) {
			return;
		}

		int size = cardList.getCount();
		FreeStuffCard card;
		for (int i = 0; i < size; i++) {
			card = cardList.getItem(i);
			card.onCodeRedeemed(pendingLink);
		}
	}

	/**
	 * Counts the cards whose isActive() is true.
	 */
	public int countClaimed() {
		int count = 0;
		int size = cardList.getCount();
		FreeStuffCard card;
		for (int i = 0; i < size; i++) {
			card = cardList.getItem(i);
			if (card.isActive()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public InputMapper getMapper() {
		/**
		 * Create
		 */
		InputMapper mapper = InputMapper.create(this);
		mapper = mapper.bindCard(cardScroller);
		// Registration may return a different instance, which is why the result is kept.
		mapper = ControllerManager.getInstance().register(mapper);

		/**
		 * Add more group to this parent group
		 */
		final MappingItem back = MappingItem.createFor(backButton);
		mapper.addGroup(MappingGroup.create().setAction(ControlAction.BACK).add(
				ControlBinding.create().add(back)));

		/**
		 * Set initial current group and initial target in current group
		 */
		mapper.setInitialItem(null);
		mapper.setInitialTarget(null);
		// Group 0 becomes current, with no initial item or target.
		mapper.setGroup(mapper.getGroup(0));

		return mapper;
	}

}
